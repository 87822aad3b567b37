/*
 * Runs the new-user investment confirmation screen. It reads a NewDetailBean from the launching
 * intent, fills in the project name, remaining amount, rate, term and the user's balance, and
 * requests banner images. As the user types an amount, a TextWatcher checks it against the balance
 * and the remaining amount, and shows the projected principal plus interest. The confirm button
 * runs makeSureMaxInvest, which checks the agreement box, real-name data, trade password and
 * amount rules, then asks for the trade password. investNow posts the investment, and onSuccess
 * routes each server reply by its method name to update balances, open the success screen or build
 * the banner carousel.
 */
package com.calderen.acl.home.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.center.AgreenmentWebActivity;
import com.calderen.acl.center.CashAdvanceActivity;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.RegisterRealNameActivity;
import com.calderen.acl.center.SetDealPwdActivity;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.custom.ui.CustomTextView;
import com.calderen.acl.home.IndexFragment;
import com.calderen.acl.modle.BannerGeneralBean;
import com.calderen.acl.modle.MoreUser;
import com.calderen.acl.modle.NewDetailBean;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.InvestManagers;
import com.calderen.acl.utils.Iutils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ui.DDMoneyTextView;
import com.calderen.acl.utils.ui.DNUTextView;
import com.calderen.acl.view.advertise.MyAdGallery;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class InvestNewActivity extends BaseActivity {

	/**
	 * Set in init and cleared in onDestroy. Dialog callbacks and the back button reach the live
	 * screen through it, so it is null once the activity is destroyed.
	 */
	public static InvestNewActivity instance = null;
	private MoreUser center = null;

	private TextView title;
	private ImageButton buttonLeft;
	private FrameLayout lay_banner;
	private MyAdGallery ad_viewFlow;
	private LinearLayout oval_Layout;

	private List<String> advertiseTitles;
	private List<String> urlList;
	private List<String> urlDetailList;
	private List<String> urlShareUrl;

	private List<String> shareContent;
	private TextView input_balance_error, txt_prg_name;
	private DDMoneyTextView txt_ketou_balance;
	private LoadingDialogUtil lding = null;
	private DNUTextView confirm, y_btn_recharge, max_invest_money;
	private EditText investMoney;
	private AlertDialog alertdealDialog;
	private TextView txt_ketou_description, id_new_plan_day_label;
	private CustomTextView id_new_rate_label;
	private TextView my_account_balance;
	protected String cashPwd;
	private NewDetailBean item;

	private CheckBox check_invest_confirm;

	/**
	 * Amount limits copied from the item in initData. Typed amounts must be at least
	 * minInvestMoney, at most maxInvestMoney, and an exact multiple of cardinalNumber.
	 */
	private double minInvestMoney = 0.0;
	private double maxInvestMoney = 0.0;
	private double cardinalNumber = 0.0;

	private AdverType adverType;
	private ScrollView lay_scllview_invest;
	private TextView check_tv;
	public DDMoneyTextView txt_yield;
	/**
	 * The parsed amount kept by makeSureMaxInvest. investNow sends it, and onSuccess subtracts it
	 * from the shown balances, so it must be set before the password dialog opens.
	 */
	private double money;
	private AlertDialog retainDialog;

	/**
	 * Each constant carries a type key string given at construction. Two constants share the same
	 * key.
	 */
	private enum AdverType {
		WOLF_TOMMOROW_INCOME("invest_wolf_income_type"), WOLF_NOMAL(
				"invest_wolf_nomal_type"), DIRECT_TOMMOROW_INCOME(
				"invest_direct_income_type"), DIRECT_NOMAL(
				"invest_wolf_nomal_type");

		String type;

		AdverType(String type) {
			this.type = type;
		}
	}
	/**
	 * Page name reported to the analytics page-start and page-end calls in onResume and onPause.
	 */
	private final String page_name = "InvestNewActivity";
	
	@Override
	public int createViewId() {
		return R.layout.jl_invest_new;
	}

	@Override
	public void init() {
		// The activity is registered both here and in InvestManagers.activityList before the views
		// are built. initView must run before initData, because initData writes into the views it
		// looks up.
		instance = this;
		InvestManagers.activityList.add(this);
		lding = new LoadingDialogUtil();
		initView();
		initData();
	}

	private void initView() {
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		title = (TextView) findViewById(R.id.txt_title);
		lay_banner = (FrameLayout) findViewById(R.id.lay_banner);

		ad_viewFlow = (MyAdGallery) findViewById(R.id.id_invest_tip_img);
		oval_Layout = (LinearLayout) findViewById(R.id.ovalLayout);

		input_balance_error = (TextView) findViewById(R.id.input_balance_error);

		txt_prg_name = (TextView) findViewById(R.id.txt_prg_name);
		txt_ketou_balance = (DDMoneyTextView) findViewById(R.id.txt_ketou_balance);
		y_btn_recharge = (DNUTextView) findViewById(R.id.y_btn_recharge);
		my_account_balance = (TextView) findViewById(R.id.my_account_balance);
		investMoney = (EditText) findViewById(R.id.et_invest_money);
		// The watcher is attached before initData fills any fields, so every later edit to the
		// amount recomputes the yield label.
		investMoney.addTextChangedListener(watcher);
		txt_ketou_description = (TextView) findViewById(R.id.txt_ketou_description);
		id_new_rate_label = (CustomTextView) findViewById(R.id.id_new_rate_label);
		id_new_plan_day_label = (TextView) findViewById(R.id.id_new_plan_day_label);

		confirm = (DNUTextView) findViewById(R.id.button_invest_confirm);
		max_invest_money = (DNUTextView) findViewById(R.id.max_invest_money);
		check_invest_confirm = (CheckBox) findViewById(R.id.check_invest_confirm);

		check_tv = (TextView) findViewById(R.id.check_tv);
		// Sets the paint flags to underline only, so the agreement link reads as a link.
		check_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		lay_scllview_invest = (ScrollView) findViewById(R.id.lay_scllview_invest);

		txt_yield = (DDMoneyTextView) findViewById(R.id.txt_yield);
		title.setText("确认投资");
		setListener();
	}

	public void initData() {
		urlList = new ArrayList<String>();
		urlDetailList = new ArrayList<String>();
		advertiseTitles = new ArrayList<String>();
		urlShareUrl = new ArrayList<String>();
		shareContent = new ArrayList<String>();

		// The launching intent must carry a "bundle" extra holding a serializable "item".
		// Everything below reads from that item.
		item = (NewDetailBean) getIntent().getBundleExtra("bundle")
				.getSerializable("item");
		if (item != null) {
			checkAdvertise("android_invest_new_user_type");
			txt_ketou_balance.setText(NumberFormatUtil.formatString(item
					.getSybj()));
		}
		// 项目名称
		txt_prg_name.setText(item.getName());
		// The remaining amount (getSybj) is reformatted through a Double round trip. If formatting
		// throws, the raw String.valueOf text is shown instead.
		String maxMoneyStr = (String.valueOf(item.getSybj()));
		try {
			maxMoneyStr = NumberFormatUtil.formatString(Double
					.valueOf(maxMoneyStr));
		} catch (Exception e) {

			e.printStackTrace();
		}
		txt_ketou_balance.setText(maxMoneyStr);

		 // Uses the balance already loaded by CenterFragment when that screen is alive. Otherwise
		 // it falls back to a network request for user data.
		 if (CenterFragment.instance != null && CenterFragment.instance.center != null) {
			 center = CenterFragment.instance.morecenter;
			 my_account_balance.setText(NumberFormatUtil.formatString(Double
			 .valueOf(CenterFragment.instance.morecenter.getBalcance())));
		 } else {
			 getUserData();
		 }

		minInvestMoney = NumberFormatUtil.parseString(String.valueOf(item
				.getMinInvestMoney()));
		maxInvestMoney = NumberFormatUtil.parseString(String.valueOf(item
				.getMaxInvestMoney()));

		// The hint and the range label both use the minimum after formatQuZheng. For a minimum of
		// 100.0, the hint asks for whole multiples of the formatted minimum.
		String minInvestMoneyStr = minInvestMoney + "";
		try {
			minInvestMoneyStr = NumberFormatUtil.formatQuZheng(minInvestMoneyStr);
		} catch (Exception e) {

			e.printStackTrace();
		}
		investMoney.setHint("请输入" + minInvestMoneyStr + "的整数倍");
		txt_ketou_description.setText(minInvestMoneyStr
				+ "元—"
				+ CommonUtil.getStringOutE(String.valueOf(maxInvestMoney))
				+ "元(只享一次投资机会)");
		// subZeroAndDot strips trailing zeros so Double.valueOf gets a clean number. The step
		// later used in the modulo check comes from here.
		cardinalNumber = Double.valueOf(CommonUtil.subZeroAndDot(String
				.valueOf(item.getCardinalNumber())));
		// 利率
		double rate = item.getRate() * 100;
		// The annual rate is stored as a fraction and shown as a percent. For example, 0.085
		// becomes 8.5 and is then formatted to "8.50" before formatQuZheng.
		DecimalFormat df1_long_more = new DecimalFormat("0.00");
		String rateFormat = df1_long_more.format(rate);
		try {
			rateFormat = NumberFormatUtil.formatQuZheng(rateFormat);
		} catch (Exception e) {

			e.printStackTrace();
		}
		id_new_rate_label.setTextSize(14f);
		id_new_rate_label.setLinketext(InvestNewActivity.this, rateFormat + "%");
		id_new_plan_day_label.setText(item.getDeadline() + "");
	}

	/**
	 * A single shared listener handles every clickable view and switches on the view id.
	 */
	private void setListener() {
		buttonLeft.setOnClickListener(listener);
		confirm.setOnClickListener(listener);
		max_invest_money.setOnClickListener(listener);
		y_btn_recharge.setOnClickListener(listener);
		check_invest_confirm.setOnClickListener(listener);
		check_tv.setOnClickListener(listener);
	}

	/**
	 * Prompts for real-name verification. The positive button opens RegisterRealNameActivity with
	 * isFromPersonCenter set to true, and the negative button only closes the dialog.
	 */
	private void showConfirmShenfenDialog() {
		CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
		builder2.setMessage("您尚未实名认证")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("去认证",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								Bundle bundle2 = new Bundle();
								bundle2.putBoolean("isFromPersonCenter", true);
								intent.putExtra("bundle", bundle2);
								intent.setClass(InvestNewActivity.this,
										RegisterRealNameActivity.class);
								InvestNewActivity.instance
										.startActivity(intent);
							}
						});
		CustomDialog updateDialog = builder2.create();
		updateDialog.show();
	}

	/**
	 * Routes the screen's button clicks by view id. The confirm case hands all checks to
	 * makeSureMaxInvest.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				InvestNewActivity.instance.finish();
				break;

			// Fills in the largest amount the user can invest. It takes the smaller of the shown
			// balance and the remaining project amount, then passes that cap to
			// CommonUtil.getCanInvest with the min, step and max limits.
			case R.id.max_invest_money:
				String maxMoney1 = my_account_balance.getText().toString()
						.trim();
				String maxMoney2 = txt_ketou_balance.getText().toString()
						.trim();
				double d_max1 = Double.valueOf(CommonUtil
						.subZeroAndDot(NumberFormatUtil.parseString(
								maxMoney1).toString()));
				double d_max2 = Double.valueOf(CommonUtil
						.subZeroAndDot(NumberFormatUtil.parseString(
								maxMoney2).toString()));
				// Example: with a balance of 5000 and 3000 remaining, d_max1 > d_max2, so 3000 is
				// the cap. When the two are equal, the else branch uses the balance, which is the
				// same value.
				if (d_max1 > d_max2) {
					investMoney.setText(CommonUtil
							.subZeroAndDot(String.valueOf(CommonUtil
									.getCanInvest(d_max2, minInvestMoney,
											cardinalNumber, maxInvestMoney))));
				} else {
					investMoney.setText(CommonUtil
							.subZeroAndDot(String.valueOf(CommonUtil
									.getCanInvest(d_max1, minInvestMoney,
											cardinalNumber, maxInvestMoney))));
				}
				// Hides any earlier amount error, since the filled-in value comes from
				// getCanInvest rather than the user.
				input_balance_error.setVisibility(View.INVISIBLE);
				MobclickAgent.onEvent(InvestNewActivity.this, "Invest_MaxInvest"); // 最大投资
				break;

			case R.id.button_invest_confirm:
				// Focus is cleared before validation so the typed text is final when read.
				investMoney.clearFocus();
				makeSureMaxInvest();
				break;

			// Opens CashAdvanceActivity only if the current user has both an ID card and a real
			// name on record. Otherwise it shows the verification prompt.
			case R.id.y_btn_recharge:
				String idCardStr = App.getInstance().getCurUser().getIdCard();
				String realnameStr = App.getInstance().getCurUser()
						.getRealname();
				if (TextUtils.isEmpty(idCardStr)
						|| TextUtils.isEmpty(realnameStr)) {
					showConfirmShenfenDialog();
				} else {
					Intent intent = new Intent();
					intent.putExtra("reg", "");
					intent.setClass(InvestNewActivity.this,
							CashAdvanceActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.btn_clear_invest_money:
				investMoney.setText("");
				input_balance_error.setVisibility(View.INVISIBLE);
				break;
			case R.id.check_tv:
				Intent inte = new Intent(InvestNewActivity.this,
						AgreenmentWebActivity.class);
				inte.putExtra("title", "新手专享居间服务协议书");
				inte.putExtra("itemId", "");
				// The agreement page is keyed by this project's id. itemId is sent empty.
				inte.putExtra("loanId", item.getId() + "");
				inte.putExtra("type", "detail");
				startActivity(inte);
				break;
			}
		}
	};

	// 校验协议勾选、实名认证、交易密码及投资金额
	private void makeSureMaxInvest() {
		// The checks run in a fixed order: agreement box, real name and ID card, trade password,
		// then the Iutils.isAFastRefresh() gate. Only when that call returns false are the amount
		// rules applied.
		if (!check_invest_confirm.isChecked()) {
			PromptManager.showToast(InvestNewActivity.this, "请选中示例金服协议");
		} else {
			String realnameStr = App.getInstance().getCurUser().getRealname();
			String idCardStr = App.getInstance().getCurUser().getIdCard();
			if (TextUtils.isEmpty(idCardStr) || TextUtils.isEmpty(realnameStr)) {
				showConfirmShenfenDialog();
			} else if (TextUtils
					.isEmpty(App.getInstance().getCurUser().getCashPassword())) {
				showSetDealPwdDialog();
			} else if (!Iutils.isAFastRefresh()) {
				String investMoneyStr = investMoney.getText().toString().trim();
				// The balance and the remaining amount are read back from the labels rather than
				// from the item, so they reflect any earlier deduction made in onSuccess.
				double ddStr = NumberFormatUtil.parseString(my_account_balance
						.getText().toString());
				double ddStr1 = NumberFormatUtil
						.parseString(txt_ketou_balance.getText().toString()
								.trim());
				Double balanceStr1 = NumberFormatUtil
						.parseString(txt_ketou_balance.getText().toString());
				// An empty amount or a lone dot counts as no amount. The error label is shown and
				// shaken instead of a toast.
				if ("".equals(investMoneyStr) || ".".equals(investMoneyStr)) {
					input_balance_error.setVisibility(View.VISIBLE);
					Animation shake = AnimationUtils.loadAnimation(
							InvestNewActivity.this, R.anim.my_shake);
					input_balance_error.startAnimation(shake);
				} else {
					money = NumberFormatUtil.parseString(investMoneyStr);
					// The first failing rule wins: over the remaining amount, over the
					// per-investment maximum, over the balance (or a zero balance), then project
					// full. Example: with 2000 remaining, a 3000 input stops here.
					if (money > balanceStr1) {
						PromptManager
								.showToast(InvestNewActivity.this,
										"投资金额大于项目仅剩余额");
					} else if (money > maxInvestMoney) {
						PromptManager
								.showToast(InvestNewActivity.this,
										"单笔最大投资金额为" + maxInvestMoney + "元");
					} else if (ddStr == 0 || money > ddStr) {
						PromptManager.showToast(InvestNewActivity.this,
								"您账户余额不足请充值");
					} else if (ddStr1 <= 0) {
						PromptManager.showToast(InvestNewActivity.this, "已满标");
					} else if (TextUtils.isEmpty(String.valueOf(money))
							|| money < minInvestMoney
							|| money % cardinalNumber != 0) {
						// Reached when the amount is below the minimum or not an exact multiple of
						// cardinalNumber. Example: with a minimum of 100 and a step of 100, an
						// input of 150 gives 150 % 100 = 50, so the error is shown.
						input_balance_error.setVisibility(View.VISIBLE);
						Animation shake = AnimationUtils.loadAnimation(
								InvestNewActivity.this, R.anim.my_shake);
						input_balance_error.startAnimation(shake);
					} else {
						// All checks passed. The password dialog opens, and money already holds
						// the amount investNow will send.
						input_balance_error.setVisibility(View.INVISIBLE);
						MobclickAgent.onEvent(InvestNewActivity.this,
								"Invest_ConfirmInvest"); // 点击确认投资
						showInvestDialog();
					}
				}
			}
		}
	}

	/**
	 * 设置交易密码
	 */
	private void showSetDealPwdDialog() {
		// Prompts for a trade password. The positive button opens SetDealPwdActivity only while
		// the activity instance still exists.
		CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
		builder2.setMessage("您尚未设置交易密码")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("去设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (InvestNewActivity.instance != null) {
									InvestNewActivity.instance
											.startActivity(new Intent(
													InvestNewActivity.this,
													SetDealPwdActivity.class));
								}
							}
						});
		CustomDialog updateDialog = builder2.create();
		updateDialog.show();
	}

	private void getUserData() {
		// Builds the request body by string concatenation with single quotes, carrying only the
		// user id.
		String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
		String method = "centerHandler";
		// Without a network connection, any loading dialog is dismissed and a toast is shown
		// instead of sending the request.
		if (!NetUtil.checkNet(this)) {
			if (lding != null)
				lding.dismiss();
			PromptManager.showToast(this,
					"无法连接服务器，请检查网络或返回重试");
		} else
			loadDataPost(method, jsonValue, 2);
	}

	/**
	 * 输入交易密码
	 */
	private void showInvestDialog() {
		// The layout is set as the view and then again as the window content after show(). The
		// buttons are looked up from the window, so the lookups must come after show().
		alertdealDialog = new AlertDialog.Builder(this).create();
		alertdealDialog.setView(LayoutInflater.from(InvestNewActivity.this)
				.inflate(R.layout.y_invest_dealpwd, null));
		alertdealDialog.show();
		alertdealDialog.getWindow().setContentView(R.layout.y_invest_dealpwd);
		final EditText dealPwdEt = (EditText) alertdealDialog.getWindow()
				.findViewById(R.id.invest_dealpwd_pwdEt);
		Button cancel = (Button) alertdealDialog.getWindow().findViewById(
				R.id.invest_dealpwd_negativeButton);
		Button invset = (Button) alertdealDialog.getWindow().findViewById(
				R.id.invest_dealpwd_positiveButton);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdealDialog.dismiss();
			}
		});
		invset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is trimmed, and an empty entry keeps the dialog open with a toast.
				// A non-empty one closes the dialog and starts investNow.
				cashPwd = dealPwdEt.getText().toString().trim();
				if (TextUtils.isEmpty(cashPwd)) {
					PromptManager.showToast(InvestNewActivity.this,
							"请输入交易密码");
				} else {
					alertdealDialog.dismiss();
					investNow();
				}
			}
		});
	}

	/**
	 * 退出挽留弹窗
	 */
	private void showRetainDialog() {
		// Exit confirmation built like the password dialog. Here the negative button closes the
		// dialog and finishes the activity, and the positive button only closes the dialog.
		retainDialog = new AlertDialog.Builder(this).create();
		retainDialog.setView(LayoutInflater.from(InvestNewActivity.this)
				.inflate(R.layout.y_if_exit, null));
		retainDialog.show();
		retainDialog.getWindow().setContentView(R.layout.y_if_exit);
		Button cancel = (Button) retainDialog.getWindow().findViewById(
				R.id.invest_dealpwd_negativeButton);
		Button invset = (Button) retainDialog.getWindow().findViewById(
				R.id.invest_dealpwd_positiveButton);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retainDialog.dismiss();
				InvestNewActivity.instance.finish();
			}
		});
		invset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retainDialog.dismiss();
			}
		});
	}

	private void investNow() {
		// The loading dialog opens first and is dismissed on the no-network path or when the
		// server reports failure.
		lding.show(InvestNewActivity.this, true);

		String method = "loanInvestRequestHandler";
		// Sends the user id, project id, amount and trade password as strings. The amount is
		// String.valueOf(money), so 1000 is sent as "1000.0".
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", String.valueOf(App.getInstance().getCurUser().getId()));
		parameter.addProperty("loanId", String.valueOf(item.getId()));
		parameter.addProperty("investMoney", String.valueOf(money));
		parameter.addProperty("cashPwd", cashPwd);
		String jsonValue = parameter.toString();
		MobclickAgent.onEvent(InvestNewActivity.this,
				"Invest_AfterDealPwd_ConfirmInvest"); // 输完交易密码点击确认投资
		if (!NetUtil.checkNet(this)) {
			if (lding != null)
				lding.dismiss();
			PromptManager.showToast(this,
					"无法连接服务器，请检查网络或返回重试");
		} else
			loadDataPost(method, jsonValue, 34);
	}

	// 获取广告图
	private void checkAdvertise(String type) {
		// Asks for banners of the given type. When no user is logged in, userId is sent as an
		// empty string.
		String method = "bannerNewRequestHandler";

		JsonObject parameter = new JsonObject();
		if (App.getInstance().getCurUser() == null) {
			parameter.addProperty("userId", "");
		} else {
			parameter.addProperty("userId", App.getInstance().getCurUser()
					.getId().toString());
		}
		parameter.addProperty("number", type);

		loadDataPost(method, parameter.toString(), 38);
	}

	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers,
			String url, int actionId) {
		// Replies are parsed into a ResponseProto and routed by the method name they carry. Any
		// result code other than SUCCESS shows the server message and dismisses the loading
		// dialog.
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		String resultMsg = proto.getResultMsg();
		if ("SUCCESS".equals(proto.getResultCode())) {

			if ("loanInvestRequestHandler".equals(proto.getMethod())) {
				
				// Reports the invested amount to analytics with a detail string. The value is cast
				// to int, so a fractional part is dropped.
				Map<String, String> m = new HashMap<String, String>();
				m.put("Detail","用户id:"+App.getInstance().getCurUser().getId() + ",项目id:" + item.getId() +",投资金额:"+money
						+ ",time:"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA).format(new Date()));
				MobclickAgent.onEventValue(InvestNewActivity.this,"InvestMoneyCount", m, (int)money);
				
				// Updates the shown figures by subtracting the amount locally. Example: 3000
				// remaining and a balance of 5000, after a 1000 investment, show 2000 and 4000.
				Double balanceStr1 = NumberFormatUtil.parseString(txt_ketou_balance.getText().toString());
				Double balanceStr3 = NumberFormatUtil.parseString(my_account_balance.getText().toString());
				Double balanceStr2 = money;
				txt_ketou_balance.setText(NumberFormatUtil.formatString((balanceStr1 - balanceStr2)));
				my_account_balance.setText(NumberFormatUtil.formatString((balanceStr3 - balanceStr2)));
				// Opens the success screen, which also finishes this activity.
				showSuccessFragment(proto.getResultMsg());

			} else if ("userCenterNewHandler".equals(proto.getMethod())) {
				if ("SUCCESS".equals(proto.getResultCode())) {
					String result = proto.getResult();
					if (result != null) {
						// Saves the fetched user JSON to shared preferences and to App, then shows
						// its balance.
						center = GsonUtils.json2Bean(result,
								MoreUser.class);
						SharedPreferencesUtils.saveString(mContext,
								"moreUser", result);
						App.getInstance().setMoreUser(center);
						my_account_balance.setText(NumberFormatUtil.formatString(Double
								.valueOf(center.getBalcance())));
					}
				}
			} else if ("bannerNewRequestHandler".equals(proto.getMethod())) {
				String appadvertResult = proto.getResult();
				if (appadvertResult != null) {
					Gson gson = new Gson();
					Type listType = new TypeToken<List<BannerGeneralBean>>() {
					}.getType();
					List<BannerGeneralBean> banners = gson.fromJson(
							appadvertResult, listType);

					// All five lists are cleared together so their indexes stay aligned. The click
					// handler in setAdvertise reads them by the same index.
					urlList.clear();
					urlDetailList.clear();
					advertiseTitles.clear();
					urlShareUrl.clear();
					shareContent.clear();

					int timeSlot = 0;
					for (BannerGeneralBean bean : banners) {
						urlList.add("http://images.example" + bean.picture);
						urlDetailList.add(bean.url);
						advertiseTitles.add(bean.contentName);
						urlShareUrl.add(bean.shareUrl);
						shareContent.add(bean.shareContent);
						// Each banner overwrites timeSlot, so the last banner's value sets the
						// carousel interval. With an empty list it stays 0.
						timeSlot = Integer.valueOf(bean.timeSlot);
					}
					setAdvertise(urlList, timeSlot);
				}
			}
		} else {
			PromptManager.showToast(InvestNewActivity.this, resultMsg);
			if (lding != null) {
				lding.dismiss();
			}
		}
	}

	/**
	 * 投资成功显示成功页面
	 * 
	 * @param resultMsg
	 */
	private void showSuccessFragment(String resultMsg) {
		// Passes the item, amount, server message and the current yield label text to
		// InvestNewOkActivity through a "bundle" extra.
		Intent intent = new Intent();
		Bundle args = new Bundle();
		args.putSerializable("detail", item);
		args.putString("money", String.valueOf(money));
		args.putString("resultMsg", String.valueOf(resultMsg));
		args.putString("revenue", txt_yield.getText().toString());
		intent.putExtra("bundle", args);
		intent.setClass(InvestNewActivity.this, InvestNewOkActivity.class);
		startActivity(intent);
		// Closes the project detail screen if it is still alive. The index screen then gets
		// message 1 after 1500 ms.
		if (ProjectNewDetailMyActivity.instance != null) {
			ProjectNewDetailMyActivity.instance.finish();
		}
		if (IndexFragment.instance != null) {
			IndexFragment.instance.indexHandler.sendEmptyMessageDelayed(1, 1500);
		}
		InvestNewActivity.this.finish();
	}

	/**
	 * 广告设置
	 * 
	 * @param myUrlList
	 */
	private void setAdvertise(List<String> myUrlList, int switchTime) {
		// With no banner URLs, the banner frame is hidden.
		if (myUrlList.size() <= 0) {
			lay_banner.setVisibility(View.GONE);
		} else {
			lay_banner.setVisibility(View.VISIBLE);
			FinalBitmap.create(mContext);
			int[] imageId = new int[] { R.drawable.cirijixi };
			String[] mris = myUrlList.toArray(new String[myUrlList.size()]);
			// switchTime is in seconds and is converted to milliseconds. For example, 5 becomes
			// 5000.
			ad_viewFlow.start(mContext, mris, imageId, switchTime * 1000,
					oval_Layout, R.drawable.dot_focused, R.drawable.dot_normal);
			ad_viewFlow.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
				@Override
				public void onItemClick(int curIndex) {
					if (urlDetailList != null && urlDetailList.size() != 0) {
						String url = urlDetailList.get(curIndex);
						if (!TextUtils.isEmpty(url) && (url.contains("http://")
								|| url.contains("https://"))) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("path", url);
							bundle.putString("title",
									advertiseTitles.get(curIndex));
							bundle.putString("shareUrl",
									urlShareUrl.get(curIndex));
							bundle.putString("shareContent",
									shareContent.get(curIndex));

							intent.setClass(mContext, WebActivity.class);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						}
					}
				}
			});
		}
	}

	/**
	 * Only onTextChanged does work. It recomputes the yield label on every edit of the amount
	 * field.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty input or a lone dot resets the yield to 0.00 before any parsing is attempted.
			if ("".equals(s.toString()) || ".".equals(s.toString())) {
				txt_yield.setText("0.00");
			} else {
				String maxMoney1 = my_account_balance.getText().toString()
						.trim();
				double d_max1 = Double.valueOf(CommonUtil
						.subZeroAndDot(NumberFormatUtil.parseString(
								maxMoney1).toString()));

				String maxMoney2 = txt_ketou_balance.getText().toString()
						.trim();
				double d_max2 = Double.valueOf(CommonUtil
						.subZeroAndDot(NumberFormatUtil.parseString(
								maxMoney2).toString()));
				// A negative amount, or one above the remaining amount or the balance, shows the
				// error and zeroes the yield. Otherwise the error is hidden and the projected
				// total is shown.
				if (Double.valueOf(s.toString()) < 0
						|| (Double.valueOf(s.toString()) > d_max2)
						|| (Double.valueOf(s.toString()) > d_max1)) {
					input_balance_error.setVisibility(View.VISIBLE);
					Animation shake = AnimationUtils.loadAnimation(mContext,
							R.anim.my_shake);
					input_balance_error.startAnimation(shake);
					try {
						txt_yield.setText("0.00");
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					input_balance_error.setVisibility(View.INVISIBLE);
					try {
						String yield = yieldStr(Double.valueOf(s.toString()));
						txt_yield.setText(yield);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 收益
	 * 
	 * @throws Exception
	 */
	private String yieldStr(Double inputBalance) throws Exception {
		// Returns principal plus interest as text. For zero or negative input it returns the input
		// unchanged.
		String returnStr = String.valueOf(inputBalance);
		double d1 = 0.00; // 利息
		if (inputBalance > 0) {
			// The term defaults to 30 and is then replaced. For next-day interest items still
			// raising funds, it uses getLoanTimeLimit when present, otherwise getDeadline. All
			// other items use getDeadline.
			Double investTim = 30.0;
			if ("次日计息".equals(item.getInterestType())
					&& "筹款中".equals(item.getStatus())) {
				if (TextUtils.isEmpty(item.getLoanTimeLimit())) {
					investTim = (double) item.getDeadline();
				} else {
					investTim = Double.valueOf(item.getLoanTimeLimit());
				}
			} else {
				investTim = (double) item.getDeadline();
			}

			if ("day".equals(item.getRepayTimeUnit())) {
				// For a day-based term, interest accrues for one day fewer than the term. Example:
				// 10000 at a 0.08 rate for 30 days gives 10000 × 0.08 / 365 × 29 ≈ 63.56.
				d1 = inputBalance * item.getRate() / 365.00 * (investTim - 1); // （输入金额*年利率/365*(投资天数-1)）
			} else {
				// For other units, the term is counted in months. Example: 10000 at 0.08 for 3
				// months gives 10000 × 0.08 / 12 × 3 = 200.
				d1 = inputBalance * item.getRate() / 12.00 * investTim; // （投资金额*年利率/12*投资期限）
			}
			// The interest is added back to the principal before formatting, so the label shows
			// the total to be received rather than the interest alone.
			returnStr = CommonUtil.decimalFormatNum(d1 + inputBalance);
		}
		return returnStr;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any open loading dialog and clears the static instance so later callbacks see
		// null.
		if (lding != null) {
			lding.dismiss();
		}
		instance = null;
	}
	
	@Override 
	public void onResume() {
	        super.onResume();
	        // onResume and onPause bracket the analytics page timing with the same page_name.
	        MobclickAgent.onPageStart(page_name);
	}
  /**结束Activity统计页面(在要统计页面的onPause方法调用)*/ 
	@Override
	public void onPause() {
	       super.onPause();
	       MobclickAgent.onPageEnd(page_name);  
	} 
}
