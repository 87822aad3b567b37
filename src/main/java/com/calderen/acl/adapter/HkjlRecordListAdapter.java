/*
 * ListView adapter that builds rows from lay_lshk for HuiKuanJiLuBean.HkjlData items, each showing
 * repay date, loan name and the sum of interest and corpus. Views are recycled through a tagged
 * ViewHolder, and updateData replaces the list by reference before notifying the list view.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.modle.HuiKuanJiLuBean;
import com.calderen.acl.utils.NumberFormatUtil;

import java.util.List;

public class HkjlRecordListAdapter extends BaseAdapter {
    private Context context;
    private List<HuiKuanJiLuBean.HkjlData> items;

    /**
     * Keeps the caller's list by reference, so later changes to that list show after the next
     * notify.
     */
    public void updateData(List<HuiKuanJiLuBean.HkjlData> data) {
        this.items = data;
        this.notifyDataSetChanged();
    }

    public HkjlRecordListAdapter(List<HuiKuanJiLuBean.HkjlData> items, Context context) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HuiKuanJiLuBean.HkjlData getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.lay_lshk, null);
            holder = new ViewHolder();
            holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
            holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
            holder.txt_money = (TextView) view.findViewById(R.id.txt_money);
            holder.img_line = (ImageView) view.findViewById(R.id.img_line);
            // Visibility is set once at inflate time and never changed, so every row, new or
            // recycled, shows the line image.
            holder.img_line.setVisibility(View.VISIBLE);
            view.setTag(holder);
        }
        HuiKuanJiLuBean.HkjlData order = items.get(position);

        String date = order.getRepayDay();
        // The date is the repay day cut to its first 10 characters; a null value or one shorter
        // than 10 characters throws here.
        holder.txt_date.setText(date.substring(0, 10));
        holder.txt_name.setText(order.getLoanName());
        double interest = order.getInterest();
        int corpus = order.getCorpus();
        // The int corpus is promoted to double before adding: interest 3.25 and corpus 200 give
        // 203.25 before NumberFormatUtil formats it.
        double total = interest + corpus;
        holder.txt_money.setText(NumberFormatUtil.formatString(total));

        return view;
    }

    static class ViewHolder {
        TextView txt_date;
        TextView txt_name;
        TextView txt_money;
        ImageView img_line;
    }

}
