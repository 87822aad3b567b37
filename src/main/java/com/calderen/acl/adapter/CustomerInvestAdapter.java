/*
 * RecyclerView adapter on BGARecyclerViewAdapter that binds each CustomerInvestBean to a row. The
 * row holds the user name, loan name, formatted invest amount and the invest time exactly as
 * stored. Its icon is icon_over when the tip equals "1" and icon_starting otherwise.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.calderen.acl.R;
import com.calderen.acl.modle.CustomerInvestBean;
import com.calderen.acl.utils.NumberFormatUtil;

public class CustomerInvestAdapter extends BGARecyclerViewAdapter<CustomerInvestBean> {
    private final String payTip = "1";
    private final String backTip = "0";
    private Context mContext;

    public CustomerInvestAdapter(RecyclerView recyclerView, int itemLayoutId, Context con){
        super(recyclerView, itemLayoutId);
        this.mContext = con;
    }

    /**
     * Leaves the base class's child listeners unchanged.
     */
    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, CustomerInvestBean investBean) {
        // The invest time is shown as stored, but the money goes through Double.parseDouble, so a
        // null or non-numeric amount throws during binding.
        bgaViewHolderHelper.setText(R.id.id_invest_data_name,investBean.getUsername())
                .setText(R.id.id_invest_data_typename,investBean.getInvestLoanName())
                .setText(R.id.id_invest_data_money, NumberFormatUtil.formatString(Double.parseDouble(investBean.getInvestMoney())))
                .setText(R.id.id_invest_data_time,investBean.getInvestTime());
        // A null tip, or any value other than "1", falls to icon_starting because equals is called
        // on the constant.
        if(payTip.equals(investBean.getTip())){
            ((ImageView)bgaViewHolderHelper.getView(R.id.id_customer_invest_item_icon)).setBackgroundResource(R.drawable.icon_over);
        }else{
            ((ImageView)bgaViewHolderHelper.getView(R.id.id_customer_invest_item_icon)).setBackgroundResource(R.drawable.icon_starting);
        }
    }

}
