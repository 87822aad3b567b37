/*
 * Shows beginner-zone projects as rows, each with a percentage rate, a term with its day or month
 * unit, and the maximum investable amount with a label drawable chosen by that amount. The
 * ViewHolder constructor looks up every child view once when a row is inflated, and recycled rows
 * reuse it from the tag. The rows set no click listeners. updateAdapter replaces the list only
 * when the new one is not null.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.custom.ui.CustomTextView;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.utils.NumberFormatUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 新手区适配器
 */
public class NewerDistrictAdapter extends BaseAdapter {
    private Context con;
    private List<ProjectItem> list;



    /**
     * A null list becomes an empty list, so getCount returns 0.
     */
    public NewerDistrictAdapter(Context con,List<ProjectItem> list) {
        this.con = con;

        if(list!=null){
            this.list = list;
        }else{
            this.list = new ArrayList<ProjectItem>();
        }
    }

    /**
     * A null argument leaves the current list in place and skips the redraw.
     */
    public void updateAdapter(List<ProjectItem> list){
        if(list!=null){
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProjectItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if(v==null){
            v = LayoutInflater.from(con).inflate(R.layout.y_newer_district_item, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }else{
            holder = (ViewHolder)v.getTag();
        }
        final ProjectItem item = list.get(position);
        // The fractional rate is scaled to a percentage with two decimals, for example 0.12
        // becoming "12.00", then passed through formatQuZheng. If that call throws, the
        // two-decimal text is used.
        double rate = item.rate*100;
        DecimalFormat myformat=new DecimalFormat();
        myformat.applyPattern("0.00");
        String rateFormat=myformat.format(rate);
        try {
            rateFormat= NumberFormatUtil.formatQuZheng(rateFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.nianhuaShouyiTv.setLinketext(con, rateFormat+"%");
        // The second amount row is hidden on every bind, so only ketouJinE1 shows the amount.
        holder.ketouJinE2ll.setVisibility(View.GONE);
        holder.jihuaQixianTv.setText(item.deadline+"");
        if("day".equals(item.repayTimeUnit)){
            holder.jihuaQixianTimeTv.setText("天");
        }else{
            holder.jihuaQixianTimeTv.setText("个月");
        }
        // At 1000 or more the y_lable_qianyuan drawable is used, and below that y_lable_baiyuan.
        // For example, 1000 takes the first and 999.5 the second.
        if(item.maxInvestMoney>=1000){
            holder.qianOrBaiIv.setBackgroundResource(R.drawable.y_lable_qianyuan);
        }else{
            holder.qianOrBaiIv.setBackgroundResource(R.drawable.y_lable_baiyuan);
        }
        // The int cast truncates rather than rounds, so 1999.9 is shown as "1999".
        holder.ketouJinE1.setText((int)item.maxInvestMoney+"");
        return v;
    }

    /**
     * Holds the row's child views. ketouJinE2 is looked up but never written in getView.
     */
    class ViewHolder{
        private TextView qianOrBaiIv,ketouJinE1,ketouJinE2,jihuaQixianTv,jihuaQixianTimeTv;
        private CustomTextView nianhuaShouyiTv;
        private LinearLayout ketouJinE2ll;

        public ViewHolder(View v) {
             qianOrBaiIv= (TextView)v.findViewById(R.id.y_older_direct_item_typeTv);
             ketouJinE1= (TextView)v.findViewById(R.id.y_older_direct_item_keTouMonet1_tv);
             ketouJinE2= (TextView)v.findViewById(R.id.y_older_direct_item_keTouMonet2_tv);
             ketouJinE2ll= (LinearLayout)v.findViewById(R.id.y_older_direct_item_keTouMonet2_ll);
             nianhuaShouyiTv= (CustomTextView)v.findViewById(R.id.y_older_direct_item_nianhuaShouyi_tv);
             jihuaQixianTv= (TextView)v.findViewById(R.id.y_older_direct_item_jihuaQixian_tv);
            jihuaQixianTimeTv= (TextView)v.findViewById(R.id.y_older_direct_item_jihuaQixianTime_tv);
        }
    }

}
