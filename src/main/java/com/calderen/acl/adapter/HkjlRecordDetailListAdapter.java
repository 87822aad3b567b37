/*
 * ListView adapter that shows each HuiKuanJiLuBean.HkjlData as a row of repay date, loan name and
 * total amount. It inflates lay_lshk_detail only when no view is recycled and caches the children
 * in a ViewHolder. The amount is interest plus corpus, formatted by NumberFormatUtil. updateData
 * swaps the list by reference and triggers a rebind.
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

public class HkjlRecordDetailListAdapter extends BaseAdapter {
    private Context context;
    private List<HuiKuanJiLuBean.HkjlData> items;

    /**
     * The list must be non-null before the view is laid out, since getCount calls size on it.
     */
    public void updateData(List<HuiKuanJiLuBean.HkjlData> data) {
        this.items = data;
        this.notifyDataSetChanged();
    }

    public HkjlRecordDetailListAdapter(List<HuiKuanJiLuBean.HkjlData> items, Context context) {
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
            view = View.inflate(context, R.layout.lay_lshk_detail, null);
            holder = new ViewHolder();
            holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
            holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
            holder.txt_money = (TextView) view.findViewById(R.id.txt_money);
            holder.img_line = (ImageView) view.findViewById(R.id.img_line);
            // The line image is made visible only when a row is inflated; nothing later hides it,
            // so recycled rows keep it visible.
            holder.img_line.setVisibility(View.VISIBLE);
            view.setTag(holder);
        }
        HuiKuanJiLuBean.HkjlData order = items.get(position);

        String date = order.getRepayDay();
        // Only the first 10 characters of the repay day are shown; a null or shorter value throws.
        holder.txt_date.setText(date.substring(0, 10));
        holder.txt_name.setText(order.getLoanName());
        double interest = order.getInterest();
        int corpus = order.getCorpus();
        // corpus is an int widened to double before the sum: interest 12.5 with corpus 1000 gives
        // 1012.5, which is then formatted.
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
