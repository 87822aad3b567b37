/*
 * Binds recommended direct-investment projects into list rows showing a cover image, name and
 * number, annual rate, term, progress wheel and invest button. getView resets the button to its
 * invest default before four statuses override it, so a recycled row does not keep another
 * project's button state. A tap opens InvestActivity for a logged-in user, or shows a toast and
 * opens the login screen a second later. updateData swaps the list and rebinds.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.custom.ui.ProgressWheel;
import com.calderen.acl.home.activity.InvestActivity;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.ViewFindUtils;
import com.calderen.acl.utils.ui.DDMoneyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class IndexRecomandDirectfAdapter extends BaseAdapter {

    private List<ProjectItem> projectItems;
    private Context mContext;

    /**
     * The list is held by reference and must be non-null, since getCount and getView index into it
     * directly.
     */
    public IndexRecomandDirectfAdapter(Context context, List<ProjectItem> projectItems) {
        this.projectItems = projectItems;
        mContext = context;
    }

    public void updateData(List<ProjectItem> newProjectItems) {
        this.projectItems = newProjectItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return projectItems.size();
    }

    @Override
    public Object getItem(int position) {
        return projectItems.get(position);
    }

    /**
     * Every position reports id 0, so the id carries no row identity and callers must rely on the
     * position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.y_direct_item_view, null);
        TextView directName = ViewFindUtils.find(convertView, R.id
                .id_direct_item_left_desc);
        DDMoneyTextView incomeTv = ViewFindUtils.find(convertView, R.id
                .id_direct_item_income_number_tv);
        TextView daysTv = ViewFindUtils.find(convertView, R.id.id_direct_item_days_tv);
        TextView datMonDes = ViewFindUtils.find(convertView, R.id.id_direct_item_day_month);
        Button investBt = ViewFindUtils.find(convertView, R.id.y_direct_item_invest_bt);
        ProgressWheel progressWheel = ViewFindUtils.find(convertView, R.id.y_direct_item_pb);

        ImageView src = ViewFindUtils.find(convertView, R.id.img_center_portrait);
        TextView project_number = ViewFindUtils.find(convertView, R.id.id_direct_item_midle_desc);
        View idDirectItemShowLine = ViewFindUtils.find(convertView, R.id.id_direct_item_show_line);
        idDirectItemShowLine.setVisibility(View.GONE);
        final ProjectItem item = projectItems.get(position);

        // The cover image address is the fixed base joined with item.customPicture. The
        // placeholder shows until the load finishes, and centerCrop fills the image view.
        Glide.with(mContext)
                .load("http://images.example" + item.customPicture)
                .centerCrop()
                .placeholder(
                        mContext.getResources().getDrawable(R.drawable.direct_default_img))
                .crossFade()
                .into(src);
        directName.setText(item.name);
        project_number.setText(CommonUtil.cutProjectNum(item.name));

        // The rate is a fraction scaled to a percentage and fixed to two decimals before
        // NumberFormatUtil.formatQuZheng; for example, 0.125 becomes 12.5, then "12.50", and the
        // result gets a "%" suffix.
        double rate = item.rate * 100;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String rateFormate = decimalFormat.format(rate);
        rateFormate = NumberFormatUtil.formatQuZheng(rateFormate);
        incomeTv.setLinketext(mContext, rateFormate + "%");
        daysTv.setText("" + item.deadline);

        // Only the exact unit "day" shows 天 (days); any other value, including null, falls to 个月
        // (months).
        if ("day".equals(item.repayTimeUnit)) {
            datMonDes.setText("天");
        } else {
            datMonDes.setText("个月");
        }

        // jd is a percentage truncated to an int and mapped onto the wheel's 360 degrees with
        // integer math; for example, 45.7 becomes 45, then 45 * 360 / 100 = 162.
        int progress = (int) item.jd;
        progressWheel.setProgress(progress * 360 / 100);

        //默认的按钮是投资
        investBt.setText("投资");
        investBt.setEnabled(true);
        investBt.setBackgroundResource(R.drawable.invest);

        // Completed (已完成), repaying (还款中), failed (流标) and awaiting review (待复核) each blank and
        // disable the button, swap in a status icon and empty the wheel. Any other status keeps
        // the defaults set above.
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
                // Login is checked at tap time, so a user who logs in after binding goes straight
                // to InvestActivity, which reads the item from the "item" key of the "bundle"
                // extra.
                if (App.getInstance().getCurUser() != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    intent.putExtra("bundle", bundle);
                    intent.setClass(mContext, InvestActivity.class);
                    mContext.startActivity(intent);
                } else {
                    PromptManager.showToast(mContext, "您尚未登录，请先登录");
                    // The 1000 ms delay lets the toast show before the login screen opens with
                    // "invest" set true.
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
        return convertView;
    }
}
