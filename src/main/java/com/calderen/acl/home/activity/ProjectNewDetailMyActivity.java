/*
 * Shows one new-user product fetched from the server and lets the user invest in it or open its
 * agreement. init stores the activity in a static field, registers it with NetReceiver.ehList,
 * binds the views and shows a loading dialog. It then posts a "bannerDetailRequestHandler" request
 * built from the intent extras. onSuccess turns a matching reply into detailBean and calls
 * initPage, which fills the rate, term, repayment, dates and web view and may disable the invest
 * button. Both navigation clicks do nothing until detailBean is set. A network-error banner is
 * toggled in onResume, onPause and netState, and onDestroy undoes the static field and the
 * receiver registration.
 */
package com.calderen.acl.home.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.center.AgreenmentWebActivity;
import com.calderen.acl.custom.ui.CustomTextView;
import com.calderen.acl.custom.ui.flingpage.MyWebView;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.NewDetailBean;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.receiver.NetReceiver;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;

import java.text.DecimalFormat;
import java.util.Map;

public class ProjectNewDetailMyActivity extends BaseActivity implements
		View.OnClickListener, NetReceiver.NetEventHandle {
	/**
	 * Refers to the live activity from init until onDestroy, and is null otherwise.
	 */
	public static ProjectNewDetailMyActivity instance = null;
	private TextView title;
	private ImageButton buttonLeft;

	private RelativeLayout lay_y_net_error;
	private TextView txt_net_error;

	private LoadingDialogUtil loadingDiag;
	private String bannerId;
	private String contentName; // 名称
	/**
	 * Sent as the request method; onSuccess compares the reply's method against the same literal.
	 */
	private String method = "bannerDetailRequestHandler";
	/**
	 * Null until a successful reply is parsed; the invest and agreement clicks check it before
	 * use.
	 */
	private NewDetailBean detailBean = null;

	// 利率 时间
	private CustomTextView id_new_rate_label;
	private TextView id_new_plan_day_label; // 计划期限
	private TextView id_new_huankuan_mathed_label; // 还款方式
	private TextView id_new_start_time_label;
	private TextView id_new_end_time_label;
	private RelativeLayout id_new_detail_item;
   /**
    * The "" default is replaced in initData by getStringExtra, which yields null if the extra is
    * absent.
    */
   private String investId="";	
	private Button id_new_button_invest_confirm;
	private MyWebView detail_web;
	private TextView buss_plan_period_date;

	@Override
	public int createViewId() {
		return R.layout.new_qian_or_baiyuan_detail_view;
	}

	@Override
	public void init() {
		instance = this;
		// Paired with the remove in onDestroy, so the receiver list does not keep a destroyed
		// activity.
		NetReceiver.ehList.add(this);
		// initView must come first: it creates loadingDiag and the title view, which initData uses
		// straight away.
		initView();
		initData();

	}

	private void initData() {
		bannerId = getIntent().getStringExtra("bannerId");
		contentName = getIntent().getStringExtra("contentName");
		investId = getIntent().getStringExtra("investId");
         
		title.setText(contentName);
		// When offline, no request is sent: the dialog is dismissed, a toast is shown and the
		// activity closes. initView always creates loadingDiag, so the toast inside its null check
		// is reached.
		if (!NetUtil.checkNet(this)) {
			if (loadingDiag != null) {
				loadingDiag.dismiss();
				PromptManager.showToast(this, "您的网络异常，请检查网络！");
			}
			finish();
		} else {
			getDataNet();
		}
	}

	public void getDataNet() {
		JsonObject parameter = new JsonObject();
		parameter.addProperty("bannerId", bannerId);
		parameter.addProperty("objName", "");
		parameter.addProperty("investId", investId);
		// Guests send an empty userId rather than leaving the property out.
		if (App.getInstance().getCurUser() != null) {
			parameter.addProperty("userId", App.getInstance().getCurUser()
					.getId());
		}else{
			parameter.addProperty("userId", "");
		}

		 
		// onSuccess does not look at the task id; it dispatches on the method named in the reply.
		loadDataPost(method, parameter.toString(), 49);

	}

	private void initView() {
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		title = (TextView) findViewById(R.id.txt_title);
		id_new_rate_label = (CustomTextView) findViewById(R.id.id_new_rate_label);
		id_new_plan_day_label = (TextView) findViewById(R.id.id_new_plan_day_label);
		detail_web = (MyWebView) findViewById(R.id.detail_web);
		id_new_huankuan_mathed_label = (TextView) findViewById(R.id.id_new_huankuan_mathed_label);
		id_new_start_time_label = (TextView) findViewById(R.id.id_new_start_time_label);
		id_new_end_time_label = (TextView) findViewById(R.id.id_new_end_time_label);
		id_new_detail_item = (RelativeLayout) findViewById(R.id.id_new_detail_item);
		id_new_button_invest_confirm = (Button) findViewById(R.id.button_invest);

		 buss_plan_period_date=(TextView)findViewById(R.id.buss_plan_period_date);
		
		lay_y_net_error = (RelativeLayout) findViewById(R.id.lay_y_net_error);
		txt_net_error = (TextView) findViewById(R.id.txt_net_error);
		// Created once and shown here, so the dialog already covers the request that initData
		// sends next.
		if (loadingDiag == null) {
			loadingDiag = new LoadingDialogUtil();
		}
		loadingDiag.show(this, true);
		initTitle();
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		id_new_button_invest_confirm.setOnClickListener(this);
		id_new_detail_item.setOnClickListener(this);

		lay_y_net_error.setOnClickListener(this);
	}

	private void initTitle() {
		buttonLeft.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.lay_y_net_error:
			Intent netIntent;
			// From API 11 the general settings screen opens; older versions open the wireless
			// settings component with a VIEW action.
			if (Build.VERSION.SDK_INT > 10) {
				netIntent = new Intent(Settings.ACTION_SETTINGS);
			} else {
				netIntent = new Intent();
				ComponentName component = new ComponentName(
						"com.android.settings",
						"com.android.settings.WirelessSettings");
				netIntent.setComponent(component);
				netIntent.setAction("android.intent.action.VIEW");
			}
			startActivity(netIntent);
			break;
		case R.id.button_invest:

			// The network is checked before anything else, so an offline tap only shows a toast.
			if (!NetUtil.checkNet(this)) {
				if (loadingDiag != null) {
					loadingDiag.dismiss();
				}
				PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
				return;
			}
			// A logged-in user with loaded data gets the bean passed under "item" inside a
			// "bundle" extra. A guest always has this screen closed, and Login opens only if
			// MainActivity.instance is non-null.
			if (App.getInstance().getCurUser() != null) {
				if (detailBean == null)
					break;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", detailBean);
				intent.putExtra("bundle", bundle);
				intent.setClass(this, InvestNewActivity.class);
				startActivity(intent);
			} else {
				if (MainActivity.instance != null)
					startActivity(new Intent(this, Login.class));
				finish();
			}
			break;

		case R.id.id_new_detail_item:
			// 详情加载后点击就直接跳转到协议页，
			if (detailBean == null)
				break;
			Intent inte = new Intent(this,
					AgreenmentWebActivity.class);
			inte.putExtra("title", "新手专享居间服务协议书");
			inte.putExtra("itemId", "");
			// The id is concatenated onto "" so the extra is stored as a String; itemId is always
			// empty.
			inte.putExtra("loanId", "" + detailBean.getId());
			inte.putExtra("type", "detail");
			startActivity(inte);
			break;

		case R.id.imgbtn_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String json, Map<String, String> header,
			String url, int taskId) {
		ResponseProto responseProto = GsonUtils.json2Bean(json,
				ResponseProto.class);
		// Only replies for this method fill the page; any other reply just shows its message as a
		// toast when the message is non-empty.
		if ("bannerDetailRequestHandler".equals(responseProto.getMethod())) {

			// A SUCCESS reply with a null result shows its message. A non-SUCCESS reply for this
			// method shows nothing and leaves detailBean unchanged.
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				String result = responseProto.getResult();
				if (result != null) {
					detailBean = GsonUtils.json2Bean(result,
							NewDetailBean.class);
					initPage(detailBean);
				} else {
					PromptManager.showToast(this,
							responseProto.getResultMsg());
				}

			}
		} else {
			if (!TextUtils.isEmpty(responseProto.getResultMsg()))
				PromptManager.showToast(this, responseProto.getResultMsg());

		}

		// Reached on every path, so the dialog shown in initView is always dismissed once a reply
		// is handled.
		if (loadingDiag != null) {
			loadingDiag.dismiss();
		}
	}

	private void initPage(NewDetailBean detailBean) {
		// Each of the four statuses sets the button text to the status itself and disables it. Any
		// other status leaves the button as the layout defines it.
		if ("已完成".equals(detailBean.getStatus())) {
			id_new_button_invest_confirm.setText("已完成");
			id_new_button_invest_confirm
					.setBackgroundResource(R.drawable.invest_btn_nm);
			id_new_button_invest_confirm.setTextColor(getResources().getColor(R.color.white));
			id_new_button_invest_confirm.setEnabled(false);
		} else if ("还款中".equals(detailBean.getStatus())) {
			id_new_button_invest_confirm.setText("还款中");
			id_new_button_invest_confirm
					.setBackgroundResource(R.drawable.invest_btn_nm);
			id_new_button_invest_confirm.setTextColor(getResources().getColor(R.color.white));
			id_new_button_invest_confirm.setEnabled(false);
		} else if ("流标".equals(detailBean.getStatus())) {
			id_new_button_invest_confirm.setText("流标");
			id_new_button_invest_confirm
					.setBackgroundResource(R.drawable.invest_btn_nm);
			id_new_button_invest_confirm.setTextColor(getResources().getColor(R.color.white));
			id_new_button_invest_confirm.setEnabled(false);
		} else if ("待复核".equals(detailBean.getStatus())) {
			id_new_button_invest_confirm.setText("待复核");
			id_new_button_invest_confirm
					.setBackgroundResource(R.drawable.invest_btn_nm);
			id_new_button_invest_confirm.setTextColor(getResources().getColor(R.color.white));
			id_new_button_invest_confirm.setEnabled(false);
		}

		title.setText(detailBean.getName());
		// 设置利率
		double rate = detailBean.getRate() * 100;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String formatRate = decimalFormat.format(rate);
		try {
			formatRate = NumberFormatUtil.formatQuZheng(formatRate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		id_new_rate_label.setTextSize(14f);
		id_new_rate_label.setLinketext(this, formatRate + "%");
		id_new_plan_day_label.setText(detailBean.getDeadline() + "");
		// Only "day" gives 天; any other unit, including null, gives 个月.
		if("day".equals(detailBean.getRepayTimeUnit())){
			buss_plan_period_date.setText("天");
		}else{
			buss_plan_period_date.setText("个月");
		}
		// Passed through the same formatter as the rate; on an exception the raw value is shown.
		String repayType = detailBean.getRepayType();
		try {
			repayType = NumberFormatUtil.formatQuZheng(repayType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		id_new_huankuan_mathed_label.setText(repayType);
		id_new_start_time_label.setText(detailBean.getStartTime());
		id_new_end_time_label.setText((detailBean.getEndTime()));

		// JavaScript is enabled before loadUrl so it applies to the page being loaded.
		detail_web.getSettings().setJavaScriptEnabled(true);
		String contentStr = detailBean.getDescription();
		if (!TextUtils.isEmpty(contentStr)) {
			detail_web.loadUrl("https://app.example" + contentStr + "/"
					+ detailBean.getId());
			detail_web.setVisibility(View.VISIBLE);
		} else {
			detail_web.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		if (loadingDiag != null) {
			loadingDiag.dismiss();
		}
		NetReceiver.ehList.remove(this);
	}

	/**
	 * The same name is passed to onPageStart and onPageEnd so the analytics start and end of this
	 * page match.
	 */
	private final String page_name = "ProjectNewDetailMyActivity";

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(page_name);
		// The banner is refreshed each time the page resumes, and the date shown is the current
		// date.
		if (!NetUtil.checkNet(this)) {
			lay_y_net_error.setVisibility(View.VISIBLE);
			txt_net_error.setText("当前网络不可用，数据更新至  "
					+ CommonUtil.getStringNowDateYMD());
		} else {
			lay_y_net_error.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(page_name);
		// Same banner check as onResume, repeated when the page pauses.
		if (!NetUtil.checkNet(this)) {
			lay_y_net_error.setVisibility(View.VISIBLE);
			txt_net_error.setText("当前网络不可用，数据更新至  "
					+ CommonUtil.getStringNowDateYMD());
		} else {
			lay_y_net_error.setVisibility(View.GONE);
		}
	}

	@Override
	public void netState(NetReceiver.NetState netCode) {
		// Only NET_NO shows the banner; every other state hides it.
		switch (netCode) {
		case NET_NO:
			lay_y_net_error.setVisibility(View.VISIBLE);
			txt_net_error.setText("当前网络不可用，数据更新至  "
					+ CommonUtil.getStringNowDateYMD());
			break;

		default:
			lay_y_net_error.setVisibility(View.GONE);
			break;
		}
	}
}
