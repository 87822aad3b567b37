/*
 * Lists account transactions. Each row shows the balance after the transaction, a type
 * description, a timestamp split into a date part and a minute part by DateUtils, and an amount
 * whose sign prefix and color depend on the transaction type. Rows are recycled through a
 * ViewHolder in the view tag. The constructor and updateData both store the given list as is, and
 * updateData requests a redraw.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.modle.TradeBean;
import com.calderen.acl.utils.DateUtils;
import com.calderen.acl.utils.NumberFormatUtil;

import java.util.List;

public class TradeRecordListAdapter extends BaseAdapter {
    private List<TradeBean.TradeItem> items;

    private Context context;
    public void updateData( List<TradeBean.TradeItem> items){
        this.items=items;
        notifyDataSetChanged();
    }
    public TradeRecordListAdapter(List<TradeBean.TradeItem> items, Context context) {
        super();
        this.items = items;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return items.size();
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
        View v = null;
        ViewHolder holder = null;
        if (convertView != null) {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.y_traderecordlist_item, null);
            holder = new ViewHolder();
            holder.balance = (TextView) v.findViewById(R.id.y_tradelist_balance_money_tv);
            holder.typeInfo = (TextView) v.findViewById(R.id.y_tradelist_type_tv);
            holder.dateHour = (TextView) v.findViewById(R.id.y_tradelist_hourtime_tv);
            holder.money = (TextView) v.findViewById(R.id.y_tradelist_money_tv);
            v.setTag(holder);
        }
        
        TradeBean.TradeItem item = items.get(position);
        try {
            // The balance string is parsed so it can be reformatted by NumberFormatUtil. If
            // parsing fails, for example on non-numeric text, the raw string is shown with the 元
            // suffix instead.
            double balanceDou = Double.parseDouble(item.balanceStr);
            holder.balance.setText(NumberFormatUtil.formatString(balanceDou)+"元");
        } catch (Exception e) {

            holder.balance.setText(item.balanceStr+"元");
        }

        holder.typeInfo.setText(item.typeInfo);
        String time=item.time;
        holder.dateHour.setText(DateUtils.formatTimeYear(time) +" "+ DateUtils.formatTimeMin(time));
        String moneyStr = item.moneyStr;
        String type = item.type;
        // Both transfer-out types get an orange amount with a "-" prefix. The two freeze types and
        // the unfreeze type are shown without a sign, in the project_detail_625aa2 color and green
        // respectively. Any other type is green with "+". For example, type "解冻" with "50.00"
        // displays "50.00".
        if("从余额转出".equals(type)||"从冻结金额中转出".equals(type)){

            // The text color is set in every branch because a recycled row keeps the previous
            // item's color otherwise.
            holder.money.setTextColor(context.getResources().getColor(R.color.text_orange));
            holder.money.setText("-"+moneyStr);
        }else if("冻结".equals(type)||"私房钱投资冻结".equals(type)){
            holder.money.setTextColor(context.getResources().getColor(R.color.project_detail_625aa2));
            holder.money.setText(moneyStr);
        }else if("解冻".equals(type)){
            holder.money.setTextColor(context.getResources().getColor(R.color.text_green));
            holder.money.setText(moneyStr);
        }else{
            holder.money.setTextColor(context.getResources().getColor(R.color.text_green));
            holder.money.setText("+"+moneyStr);
        }
        
        return v;
    }
    
    static class ViewHolder {
        TextView balance;
        TextView typeInfo;
        TextView dateHour;
        TextView money;
    }
}
