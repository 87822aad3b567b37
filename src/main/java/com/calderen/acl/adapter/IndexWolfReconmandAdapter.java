/*
 * Fills recycler rows of recommended projects through the BGARecyclerViewAdapter fillData
 * callback, showing the name via TxtUtil.verticalTxt, the lock period, annual rate, term, a
 * progress wheel and an invest button. Each bind first restores the divider, button and wheel to a
 * default state and then applies the item's values, because holders are reused across positions.
 * The button sends logged-in users to InvestActivity with the item, and others to the login screen
 * after a toast.
 */
package com.calderen.acl.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.custom.ui.ProgressWheel;
import com.calderen.acl.home.activity.InvestActivity;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.TxtUtil;
import com.calderen.acl.utils.ui.DDMoneyTextView;

import java.text.DecimalFormat;

public class IndexWolfReconmandAdapter extends BGARecyclerViewAdapter<ProjectItem> {

    public IndexWolfReconmandAdapter(RecyclerView mRecyclerView, int mItemLayoutId) {
        super(mRecyclerView, mItemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, final ProjectItem item) {
        // The divider is set both ways on every bind. A holder that was last in the list may be
        // reused for an earlier row and would otherwise stay hidden.
        if (i == getItemCount() - 1) //最后一项隐藏分割线
            bgaViewHolderHelper.getView(R.id.line).setVisibility(View.GONE);
        else
            bgaViewHolderHelper.getView(R.id.line).setVisibility(View.VISIBLE);

        bgaViewHolderHelper.setText(R.id.id_index_wolf_item_name_tv, TxtUtil.verticalTxt(item.name));
        bgaViewHolderHelper.setText(R.id.txt_timeLimit, item.timeLimit);  //锁定期

        DDMoneyTextView incomTv = bgaViewHolderHelper.getView(R.id.id_index_wolf_item_income_tv);
        // This uses the same rate formatting as the list adapter: 0.08 becomes 8.0, then "8.00",
        // then passes through NumberFormatUtil.formatQuZheng and gets a "%" suffix.
        double rate = item.rate * 100;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String rateFormate = decimalFormat.format(rate);
        rateFormate = NumberFormatUtil.formatQuZheng(rateFormate);
        incomTv.setLinketext(mContext, rateFormate + "%");

        bgaViewHolderHelper.setText(R.id.id_index_wolf_item_days_tv, item.deadline + "");
        // Only "day" yields 天; every other unit, null included, shows 个月.
        bgaViewHolderHelper.setText(R.id.id_index_wolf_item_lable_day, "day".equals(item.repayTimeUnit) ? "天" : "个月");

        final Button investBt = bgaViewHolderHelper.getView(R.id.id_index_wolf_item_invest_bt);
        ProgressWheel progressWheel = bgaViewHolderHelper.getView(R.id.id_index_wolf_item_progress);
        investBt.setText("投资");
        investBt.setEnabled(true);
        investBt.setBackgroundResource(R.drawable.invest);

        // The percentage is truncated and scaled to 360 degrees; for example, jd 99.9 gives 99 *
        // 360 / 100 = 356.
        int progress = (int) item.jd;
        progressWheel.setProgress(progress * 360 / 100);
        // The four listed statuses disable the button, show a status icon in place of text and
        // zero the wheel, overriding the progress set just above.
        if ("已完成".equals(item.status)) {
            investBt.setText("");
            investBt.setBackgroundResource(R.drawable.y_icon_manbiao);
            investBt.setEnabled(false);
            progressWheel.setProgress(0);
        } else if ("还款中".equals(item.status)) {
            investBt.setText("");
            investBt.setBackgroundResource(R.drawable.y_icon_huankuan);
            investBt.setEnabled(false);
            progressWheel.setProgress(0);
        } else if ("流标".equals(item.status)) {
            investBt.setText("");
            investBt.setBackgroundResource(R.drawable.y_icon_liubiao);
            investBt.setEnabled(false);
            progressWheel.setProgress(0);
        } else if ("待复核".equals(item.status)) {
            investBt.setText("");
            investBt.setBackgroundResource(R.drawable.y_icon_fuhe);
            investBt.setEnabled(false);
            progressWheel.setProgress(0);
        }

        investBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user check runs at tap time, and the item is passed as a Serializable under
                // "item" inside the "bundle" extra.
                if (App.getInstance().getCurUser() != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    intent.putExtra("bundle", bundle);
                    intent.setClass(mContext, InvestActivity.class);
                    mContext.startActivity(intent);
                } else {
                    PromptManager.showToast(mContext, "您尚未登录，请先登录");
                    // Posting on the button delays the login screen by 1000 ms so the toast can
                    // appear; "invest" is flagged true on that intent.
                    investBt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, Login.class);
                            intent.putExtra("invest", true);
                            mContext.startActivity(intent);
                        }
                    }, 1000);
                }
            }
        });
    }
}
