/*
 * Renders project listings as rows. Each row has an image loaded with Glide from a fixed base
 * address plus the item's picture path, a name and number cut from the project name, a percentage
 * rate, a term with a day or month unit, a progress wheel, and an invest button whose look depends
 * on status. Tapping the rate opens one of three detail screens chosen by business type. Tapping
 * the button opens the invest screen when a user is logged in; otherwise it shows a toast and
 * opens login one second later. Views are recycled through a ViewHolder stored in the row tag.
 */
package com.calderen.acl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.custom.ui.ProgressWheel;
import com.calderen.acl.home.activity.InvestActivity;
import com.calderen.acl.home.activity.PlanDetailActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.home.activity.ProjectNewDetailMyActivity;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.ui.DDMoneyTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyListAdapter extends BaseAdapter{
	private Context mContext;
	private List<ProjectItem> projects;
	private int len;


	/**
	 * A null list becomes an empty list, so getCount is 0 rather than throwing.
	 */
	public MyListAdapter(Context context, List<ProjectItem> projects){
		super();
		if(projects!=null){
			this.projects = projects;
		}else{
			this.projects = new ArrayList<ProjectItem>();
		}
		mContext = context;
	}


	/**
	 * A null argument is ignored: the old list stays and no redraw is requested.
	 */
	public void updateAdapter(List<ProjectItem> projects){
		if(projects!=null){
			this.projects = projects;
			notifyDataSetChanged();
		}
	}

		@Override
	public int getCount() {
		return projects.size();
	}
	@Override
	public ProjectItem getItem(int position) {
		return projects.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row has its child views looked up once and cached in the holder; recycled rows
		// reuse that holder from the tag.
		if(view==null){
			view = View.inflate(mContext, R.layout.y_direct_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.src = (ImageView) view.findViewById(R.id.img_center_portrait);
			viewHolder.txt_timeLimit = (TextView) view.findViewById(R.id.txt_timeLimit);
			viewHolder.project_name = (TextView) view.findViewById(R.id.id_direct_item_left_desc);
			viewHolder.project_number = (TextView) view.findViewById(R.id.id_direct_item_midle_desc);
			viewHolder.project_ratenum = (DDMoneyTextView) view.findViewById(R.id.id_direct_item_income_number_tv);
			viewHolder.project_deadlinenum = (TextView) view.findViewById(R.id.id_direct_item_days_tv);
			viewHolder.project_dayormonth = (TextView) view.findViewById(R.id.id_direct_item_day_month);
			viewHolder.project_progress = (ProgressWheel) view.findViewById(R.id.y_direct_item_pb);
			viewHolder.project_tender = (Button) view.findViewById(R.id.y_direct_item_invest_bt);

			viewHolder.hideLineLl = (LinearLayout) view.findViewById(R.id.id_direct_item_underline_ll);
			viewHolder.showLine = view.findViewById(R.id.id_direct_item_show_line);
			// This looks up the same id as txt_timeLimit, so both holder fields point at one
			// TextView and it receives item.timeLimit twice per bind.
			viewHolder.timeLimit = (TextView) view.findViewById(R.id.txt_timeLimit);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		final ProjectItem item = projects.get(position);
		// The placeholder drawable is shown until the image loads or when the load fails, and
		// centerCrop fills the image view.
		Glide.with(mContext)
				.load("http://app.example" + item.customPicture)
				.centerCrop()
				.placeholder(mContext.getResources().getDrawable(R.drawable.direct_default_img))
				.crossFade()
				.into(viewHolder.src);
		viewHolder.timeLimit.setText(item.timeLimit);
		
		// The tapped item is passed as a Serializable under "detail", inside a Bundle stored as
		// the "bundle" extra.
		viewHolder.project_ratenum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle =new Bundle();

				bundle.putSerializable("detail",item);
				intent.putExtra("bundle", bundle);
				// Each comparison calls equals on the literal, so a null businessType falls
				// through to the general detail screen instead of throwing.
				if("新手标".equals(item.businessType)){
					intent.setClass(mContext, ProjectNewDetailMyActivity.class);
				}else if("定期宝".equals(item.businessType)){
					intent.setClass(mContext,PlanDetailActivity.class);
				}else{
					intent.setClass(mContext, ProjectDetailMyActivity.class);
				}
				mContext.startActivity(intent);
			}
		});

		// Both separators are reset on every bind so a recycled row does not keep another item's
		// line state.
		viewHolder.showLine.setVisibility(View.VISIBLE);
		viewHolder.hideLineLl.setVisibility(View.GONE);
		viewHolder.project_name.setText(CommonUtil.cutProjectName(item.name));
		viewHolder.project_number.setText(CommonUtil.cutProjectNum(item.name));
		viewHolder.txt_timeLimit.setText(item.timeLimit);

		final ViewHolder holder = viewHolder;
		// rate is a fraction turned into a percentage shown with two decimals; for example 0.085
		// becomes 8.5 and then "8.50". formatQuZheng then reworks that text, and if it throws, the
		// two-decimal string is kept.
		double rate = item.rate*100;
		  DecimalFormat myformat=new DecimalFormat();
	    myformat.applyPattern("0.00");
	    String rateFormat=myformat.format(rate);
	    try {
			rateFormat= NumberFormatUtil.formatQuZheng(rateFormat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.project_ratenum.setLinketext(mContext, rateFormat+"%");
		viewHolder.project_deadlinenum.setText(item.deadline+"");
		if("day".equals(item.repayTimeUnit)){
			viewHolder.project_dayormonth.setText("天");
		}else{
			viewHolder.project_dayormonth.setText("个月");
		}
		// jd is truncated to a whole percent and mapped to degrees with integer arithmetic: 50
		// gives 180, and 33 gives 11880 / 100 = 118.
		int progress = (int) item.jd;
		viewHolder.project_progress.setProgress(progress*360/100);
		// The button is reset to its enabled invest look first, because a recycled row may still
		// show a previous item's disabled status state.
		viewHolder.project_tender.setText("投资");
		viewHolder.project_tender.setEnabled(true);
		viewHolder.project_tender.setBackgroundResource(R.drawable.invest);
		// Each of the four listed statuses blanks the button text, swaps in its own status
		// drawable, disables the button and clears the progress wheel. Any other status keeps the
		// invest state set above.
		if("已完成".equals(item.status)){
			viewHolder.project_tender.setText("");
			viewHolder.project_tender.setBackgroundResource(R.drawable.y_icon_manbiao);
			viewHolder.project_tender.setEnabled(false);
			viewHolder.project_progress.setProgress(0);
		}else if("还款中".equals(item.status)){
			viewHolder.project_tender.setText("");
			viewHolder.project_tender.setBackgroundResource(R.drawable.y_icon_huankuan);
			viewHolder.project_tender.setEnabled(false);
			viewHolder.project_progress.setProgress(0);
		}else if("流标".equals(item.status)){
			viewHolder.project_tender.setText("");
			viewHolder.project_tender.setBackgroundResource(R.drawable.y_icon_liubiao);
			viewHolder.project_tender.setEnabled(false);
			viewHolder.project_progress.setProgress(0);
		}else if("待复核".equals(item.status)){
			viewHolder.project_tender.setText("");
			viewHolder.project_tender.setBackgroundResource(R.drawable.y_icon_fuhe);
			viewHolder.project_tender.setEnabled(false);
			viewHolder.project_progress.setProgress(0);
		}
		viewHolder.project_tender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read from the list at click time by position, so if the list was
				// replaced since binding, the click uses the current entry at that position.
				String id=projects.get(position).id;
				if (App.getInstance().getCurUser() != null) {
					//登录状态 进入投资页面
					Intent intent = new Intent();
					Bundle bundle =new Bundle();
					bundle.putSerializable("item", projects.get(position));
					intent.putExtra("bundle", bundle);
					intent.setClass(mContext, InvestActivity.class);
					mContext.startActivity(intent);
				} else {
					//未登录
					PromptManager.showToast(mContext, "您尚未登录，请先登录");
					// Opening login is delayed by 1000 ms on the button's handler so the toast is
					// visible first. The "invest" extra tells the login screen the user came from
					// an invest action.
					holder.project_tender.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(mContext, Login.class);
							intent.putExtra("invest",true);
							mContext.startActivity(intent);
						}
					}, 1000);
					
				}  
			}
		});
	
	return view;
}
private static class ViewHolder{
	TextView project_name;
	TextView project_number;
	DDMoneyTextView project_ratenum;
	TextView project_deadlinenum;
	TextView project_dayormonth;
	ProgressWheel project_progress;
	Button project_tender;
	LinearLayout hideLineLl;
	View showLine;
	ImageView src;
	TextView txt_timeLimit;
	private TextView timeLimit;

}
}
