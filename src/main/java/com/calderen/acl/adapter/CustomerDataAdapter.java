/*
 * RecyclerView adapter built on BGARecyclerViewAdapter that fills each CustomerDataBean row with
 * the loan name, the formatted invest amount and the first ten characters of the invest and repay
 * times. The icon is icon_over when the tip equals payTip ("1") and icon_starting for any other
 * value, including null.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.calderen.acl.R;
import com.calderen.acl.modle.CustomerDataBean;
import com.calderen.acl.utils.NumberFormatUtil;

public class CustomerDataAdapter extends BGARecyclerViewAdapter<CustomerDataBean> {
    private final String payTip = "1";
    private final String backTip = "0";
    private Context mContext;

    public CustomerDataAdapter(RecyclerView recyclerView, int itemLayoutId, Context context){
        super(recyclerView, itemLayoutId);
        this.mContext = context;
    }

    /**
     * Adds no child listeners beyond those the base class installs.
     */
    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, CustomerDataBean model) {
        // An empty or null time leaves its date view blank; a non-empty time shorter than 10
        // characters makes substring throw.
        String investTime = "";
        String rePayTime = "";
        if(!TextUtils.isEmpty(model.getInvestTime())){
            investTime = model.getInvestTime().substring(0,10);
        }
        if(!TextUtils.isEmpty(model.getRepayTime())){
            rePayTime = model.getRepayTime().substring(0,10);
        }
        // getInvestMoney must be a numeric string; Double.parseDouble throws on null or
        // non-numeric text while binding.
        bgaViewHolderHelper.setText(R.id.id_data_name,model.getInvestLoanName())
                .setText(R.id.id_data_money, NumberFormatUtil.formatString(Double.parseDouble(model.getInvestMoney())))
                .setText(R.id.id_data_invest_date,investTime)
                .setText(R.id.id_data_payback_date,rePayTime);
        // Calling equals on the constant keeps a null tip on the icon_starting branch instead of
        // throwing.
        if(payTip.equals(model.getTip())){
            ((ImageView)bgaViewHolderHelper.getView(R.id.id_data_icon)).setBackgroundResource(R.drawable.icon_over);
        }else{
            ((ImageView)bgaViewHolderHelper.getView(R.id.id_data_icon)).setBackgroundResource(R.drawable.icon_starting);
        }

    }
}
