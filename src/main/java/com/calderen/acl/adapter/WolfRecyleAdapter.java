/*
 * Fills project rows through the BGA adapter's view-holder helper with the name, repayment type,
 * percentage rate, term, and day or month unit. The two other overrides only delegate to the
 * superclass. Here formatQuZheng is not wrapped in a try, so anything it throws leaves fillData.
 */
package com.calderen.acl.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.calderen.acl.R;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.ui.DDMoneyTextView;

import java.text.DecimalFormat;

public class WolfRecyleAdapter extends BGAAdapterViewAdapter<ProjectItem> {
    public WolfRecyleAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, ProjectItem item) {
        bgaViewHolderHelper.setText(R.id.id_direct_item_left_desc,item.name);
        DDMoneyTextView incomTv = bgaViewHolderHelper.getView(R.id.id_direct_item_income_number_tv);
        bgaViewHolderHelper.setText(R.id.id_direct_item_right_desc,item.repayType);
        // The fraction is scaled and fixed at two decimals, for example 0.09 giving "9.00", before
        // formatQuZheng reworks the text.
        double rate = item.rate*100;
        DecimalFormat myformat=new DecimalFormat();
        myformat.applyPattern("0.00");
        String rateFormate=myformat.format(rate);
        rateFormate= NumberFormatUtil.formatQuZheng(rateFormate);
        incomTv.setLinketext(mContext,rateFormate+"%");
        bgaViewHolderHelper.setText(R.id.id_direct_item_days_tv,item.deadline+"");
        // Only the exact string "day" selects 天; any other value, including null, shows 个月.
        bgaViewHolderHelper.setText(R.id.id_direct_item_day_month,"day".equals(item.repayTimeUnit)?"天":"个月");
    }
}
