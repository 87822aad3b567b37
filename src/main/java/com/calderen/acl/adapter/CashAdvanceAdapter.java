/*
 * List adapter for TradeBean.TradeItem rows whose layout depends on a flag fixed at construction.
 * Each row shows a balance and an amount, both parsed from strings and formatted by
 * NumberFormatUtil, and splits the time string into a date part and a remainder. When the flag is
 * "tixian", the two extra columns are hidden, the other columns are centered and the amount has no
 * plus sign. updateData swaps the list and triggers a redraw.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.modle.TradeBean;
import com.calderen.acl.utils.NumberFormatUtil;

import java.util.List;

public class CashAdvanceAdapter extends BaseAdapter {
    private Context context;
    private List<TradeBean.TradeItem> items;
    /**
     * Row-mode flag compared with "tixian" in getView; it must be non-null because equals is
     * called on it.
     */
    private String reg;

    /**
     * Replaces the backing list by reference and asks the attached list view to rebind every
     * visible row.
     */
    public void updateData(List<TradeBean.TradeItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public CashAdvanceAdapter(Context context, List<TradeBean.TradeItem> data, String flag) {
        super();
        this.context = context;
        this.items = data;
        this.reg = flag;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Every row reports disabled, so rows are not selectable or clickable as list items.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ji_cash_advance_item, null);
            holder = new ViewHolder();
            holder.txt_sb = (TextView) convertView.findViewById(R.id.txt_sb);
            holder.txt_fs = (TextView) convertView.findViewById(R.id.txt_fs);
            holder.txt_ye = (TextView) convertView.findViewById(R.id.txt_ye);
            holder.txt_je = (TextView) convertView.findViewById(R.id.txt_je);
            holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TradeBean.TradeItem item = items.get(position);
        // reg never changes after construction, so the views hidden and centered here are never
        // needed back in their default state by a recycled row.
        if (reg.equals("tixian")){
            holder.txt_sb.setVisibility(View.GONE);
            holder.txt_fs.setVisibility(View.GONE);

            holder.txt_ye.setGravity(Gravity.CENTER);
            holder.txt_je.setGravity(Gravity.CENTER);
            holder.txt_date.setGravity(Gravity.CENTER);
            holder.txt_time.setGravity(Gravity.CENTER);
        }else {
            holder.txt_sb.setText(item.rechargeEquipment);
            holder.txt_fs.setText(item.rechargeWay);
        }
        // balanceStr and moneyStr must be numeric strings; Double.parseDouble throws on null or
        // unparseable text.
        double balance = Double.parseDouble(item.balanceStr);
        holder.txt_ye.setText(NumberFormatUtil.formatString(balance));

        double money = Double.parseDouble(item.moneyStr);
        if (reg.equals("tixian")) {
            holder.txt_je.setText(NumberFormatUtil.formatString(money));
        }else {
            holder.txt_je.setText("+" + NumberFormatUtil.formatString(money));
        }
        // The time is split at index 10: a 19-character value gives its first 10 characters as the
        // date and the remaining 9, from index 10 on, as the time. A value shorter than 10
        // characters throws.
        holder.txt_date.setText(item.time.substring(0, 10));
        holder.txt_time.setText(item.time.substring(10, item.time.length()));
        return convertView;
    }

    /**
     * Caches the six row views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        TextView txt_sb;
        TextView txt_fs;
        TextView txt_ye;
        TextView txt_je;
        TextView txt_date;
        TextView txt_time;
    }
}
