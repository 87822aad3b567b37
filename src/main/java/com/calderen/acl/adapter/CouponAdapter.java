/*
 * Single-choice coupon list that reports the user's pick to a Handler; it relies on BaseNetAdapter
 * only for the adapter base. isCheckMap holds the checked state of each position and is seeded by
 * configCheckMap from the preselected coupon. getView binds each row's CheckBox to that map and
 * installs a listener. That listener sends message what=1 carrying the checked coupon or null,
 * clears every other position when one is checked, and redraws. The static instance field points
 * at the adapter that last ran getView, and the listener refreshes through it.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.modle.CouponItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends BaseNetAdapter {

    private Context context;
    private List<CouponItem> list;
    public boolean deleteStr = false;
    public static CouponAdapter instance = null;
    private Handler handler = null;
    /**
     * Coupon from the most recent checkbox change, whether it was checked or unchecked; only the
     * listener updates it.
     */
    public CouponItem couponItem = null;
    /**
     * Holder of the row getView is currently binding; setSelectBackground reads it, so it must run
     * right after getView assigns it.
     */
    private ViewHolder holder = null;
    private CouponItem preselectedCoupon = null;

    // 存放item的选中状态
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    /**
     * Sets every position to bln, except a position whose trimmed coupon id equals the preselected
     * coupon's, which is set true. With three coupons and the second preselected,
     * configCheckMap(false) gives {0:false, 1:true, 2:false}. Keys are list indexes, so they match
     * the list as it was when this ran.
     */
    private void configCheckMap(boolean bln) {
        for (int i = 0; i < list.size(); i++) {
            if(preselectedCoupon!=null){
                if(list.get(i).getCouponId().trim().equals(preselectedCoupon.getCouponId().trim())){
                    isCheckMap.put(i, true);
                }else{
                    isCheckMap.put(i, bln);
                }
            }else{
                isCheckMap.put(i, bln);
            }
        }
    }

    public CouponAdapter(Context context, List<CouponItem> couponItems,CouponItem couponItem,
                         Handler handler) {
        this.context = context;
        this.list = couponItems;
        this.handler = handler;
        this.preselectedCoupon = couponItem;
        this.configCheckMap(false);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        instance = this;
        // 复用convertView，避免重新布局
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.y_coupon_item, null);
            holder = new ViewHolder();

            holder.y_coupon_select = (CheckBox) convertView.findViewById(R.id.y_coupon_select);
            holder.coupon_name = (TextView) convertView.findViewById(R.id.coupon_name);
            holder.coupon_time = (TextView) convertView.findViewById(R.id.coupon_time);
            holder.coupon_money = (TextView) convertView.findViewById(R.id.coupon_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponItem couponItem = list.get(position);

        // The position stored as the CheckBox tag is how the listener finds which row changed.
        holder.y_coupon_select.setTag(position);
        holder.coupon_name.setText(couponItem.getName());
        holder.coupon_money.setText("抵提现手续费");
        if(TextUtils.isEmpty(couponItem.getDeadline())){
            holder.coupon_time.setText("永久有效");
        }else{
            holder.coupon_time.setText(couponItem.getDeadline());
        }

        // Positions that were not seeded at construction start unchecked.
        if (isCheckMap.get(position) == null) {
            isCheckMap.put(position, false);
        }
        // The old listener is dropped before the box takes this position's state, so a recycled
        // row does not report a change.
        holder.y_coupon_select.setOnCheckedChangeListener(null);
        holder.y_coupon_select.setChecked(isCheckMap.get(position));
        setSelectBackground(position);

        return convertView;
    }

    private void setSelectBackground(final int myPosition) {
        holder.y_coupon_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 先记录所有CheckBox的状态
                int position = Integer.parseInt(buttonView.getTag().toString());
                couponItem = list.get(position);
                // obj is the coupon when checked and null when unchecked, so the Handler receives
                // either the current pick or no pick.
                Message msg = new Message();
                if(isChecked){
                    msg.obj = couponItem;
                }else{
                    msg.obj = null;
                }
                msg.what = 1;
                handler.sendMessage(msg);
                // The map is updated after the message is sent, so the Handler is notified before
                // the redraw that shows the new state.
                isCheckMap.put(position, isChecked);
                // Checking one box forces every other position to false, which keeps at most one
                // coupon checked. Unchecking leaves the others as they were. The redraw then
                // applies the map to visible rows, and because getView removes listeners first, no
                // further messages are sent.
                if (buttonView.isChecked()) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i != position) {
                            // 将其他checkbox置为false
                            isCheckMap.put(i, false);
                        }
                    }
                }
                // 通知列表发生改变，重新加载
                CouponAdapter.instance.notifyDataSetChanged();
            }
        });
    }



    public static class ViewHolder {
        TextView coupon_name,coupon_time,coupon_money;
        CheckBox y_coupon_select;
    }

}
