/*
 * Confirms an investment in one project: it shows the project's remaining amount, the user's
 * account balance, an estimated yield that updates as the amount is typed, and a banner chosen by
 * business and interest type. Tapping confirm runs the agreement, real-name, trade-password and
 * amount checks in `makeSureMaxInvest`, then asks for the trade password in `showInvestDialog`,
 * and `investNow` posts the order. Every server reply comes back through `onSuccess`, which picks
 * its branch by the reply's method name. A successful investment updates both displayed balances,
 * notifies other open screens, opens the success screen and closes this one.
 */
package com.calderen.acl.home.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
import com.calderen.acl.home.IndexFragment;
import com.calderen.acl.home.project.WolfPlanFragment;
import com.calderen.acl.home.project.CompanyProject;
import com.calderen.acl.modle.BannerGeneralBean;
import com.calderen.acl.modle.MoreUser;
import com.calderen.acl.modle.ProjectItem;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 投资界面
 * 
 */
public class InvestActivity extends BaseActivity {

	/**
	 * Project read from the launching intent in `initData`. The click handler, the yield
	 * calculation, the order request and the success screen all read it afterwards.
	 */
	private ProjectItem item;
	private MoreUser center = null;// 个人信息
	private LoadingDialogUtil lding = null;
	/**
	 * These three limits are parsed from `item` in `initData` and then bound every amount check in
	 * `makeSureMaxInvest` and the max-amount button.
	 */
	private double minInvestMoney = 0.00;
	private double maxInvestMoney = 0.00;
	private double cardinalNumber = 0.00;// 投资递增金額  

	/**
	 * Static handle to the running screen, set in `init` and cleared in `onDestroy`. The back
	 * button, the real-name dialog and the trade-password dialog reach the activity through it.
	 */
	public static InvestActivity instance = null;
	private ImageButton buttonLeft;
	private TextView title;
	public DDMoneyTextView txt_yield;
	private FrameLayout lay_banner;// 广告

	private DDMoneyTextView txt_ketou_balance;// 可投余额
	private  MyAdGallery ad_viewFlow;
	private CheckBox check_invest_confirm;// 用户使用协议

	private LinearLayout oval_Layout;// 小圆点
	private AlertDialog retainDialog;
	private TextView input_balance_error;
	private TextView txt_prg_name;
	private TextView my_account_balance;
	private TextView check_tv;// 用户协议
	private EditText investMoney;
	private ScrollView lay_scllview_invest;
	private DNUTextView max_invest_money;
	private DNUTextView confirm;
	private DNUTextView y_btn_recharge;
	/**
	 * Banner data held as parallel lists, so one index refers to the same banner in each list.
	 * `onSuccess` refills them and the banner click listener reads them.
	 */
	private List<String> urlList;
	private List<String> urlDetailList;

	private List<String> advertiseTitles;

	private List<String> urlShareUrl;
	private List<String> shareContent;
	private AdverType adverType;

	/**
	 * Amount that last passed validation in `makeSureMaxInvest`. `investNow` sends it, and
	 * `onSuccess` and `showSuccessFragment` reuse it after the reply arrives.
	 */
	private double money;
	/**
	 * Trade password typed in the confirmation dialog, kept only until `investNow` builds the
	 * request.
	 */
	protected String cashPwd;
	
	
	/**
	 * Page name handed to the analytics start and end calls in `onResume` and `onPause`.
	 */
	private final String page_name = "InvestActivity";

	@Override
	public int createViewId() {
		return R.layout.jl_invest;
	}

	@Override
	public void init() {
		// Registers this screen in the static `instance` field and in the shared activity list
		// before any view or data work begins.
		instance = this;
		InvestManagers.activityList.add(this);
		lding = new LoadingDialogUtil();
		// Views must be bound first, because `initData` writes straight into the text views that
		// `initView` looks up.
		initView();
		initData();
	}

	private void initView() {
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);// 返回键
		title = (TextView) findViewById(R.id.txt_title);// 标题

		lay_banner = (FrameLayout) findViewById(R.id.lay_banner);// 顶部广告
		ad_viewFlow = (MyAdGallery) findViewById(R.id.id_invest_tip_img);
		oval_Layout = (LinearLayout) findViewById(R.id.ovalLayout);

		input_balance_error = (TextView) findViewById(R.id.input_balance_error);// 提醒内容

		txt_prg_name = (TextView) findViewById(R.id.txt_prg_name);// 项目名称
		txt_ketou_balance = (DDMoneyTextView) findViewById(R.id.txt_ketou_balance);// 项目可投余额
		y_btn_recharge = (DNUTextView) findViewById(R.id.y_btn_recharge);// 充值
		my_account_balance = (TextView)findViewById(R.id.my_account_balance);
		investMoney = (EditText)findViewById(R.id.et_invest_money);
		// From here on, every edit of the amount recalculates the estimated yield and checks the
		// amount against both displayed balances.
		investMoney.addTextChangedListener(watcher);
		confirm = (DNUTextView) findViewById(R.id.button_invest_confirm);
		max_invest_money = (DNUTextView) findViewById(R.id.max_invest_money);

		check_invest_confirm = (CheckBox) findViewById(R.id.check_invest_confirm);

		check_tv = (TextView) findViewById(R.id.check_tv);
		// Underlines the agreement label so it reads as a link. Tapping it opens the agreement
		// page.
		check_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		lay_scllview_invest = (ScrollView) findViewById(R.id.lay_scllview_invest);
		txt_yield = (DDMoneyTextView) findViewById(R.id.txt_yield);// 预期收益
		// 设置标题
		title.setText("确认投资");

		setListener();
	}

	/**
	 * 接收传过来的项目相关數據
	 */
	public void initData() {
		urlList = new ArrayList<String>();
		urlDetailList = new ArrayList<String>();
		advertiseTitles = new ArrayList<String>();
		urlShareUrl = new ArrayList<String>();
		shareContent = new ArrayList<String>();
		// The project arrives as a Serializable under key "item" inside the bundle extra "bundle".
		// Without that bundle the call chain throws before any view is filled.
		item = (ProjectItem) getIntent().getBundleExtra("bundle")
				.getSerializable("item");
		if(item != null){
			// Business type and interest type together choose the banner key sent to
			// `checkAdvertise` and the agreement wording. Any other business type gets no banner
			// request and keeps the layout's default label.
			if("定期宝".equals(item.businessType)){
				if("次日计息".equals(item.interestType)){
					adverType = AdverType.WOLF_TOMMOROW_INCOME;
					checkAdvertise("android_invest_wolf_income_type");
				}else{
					adverType = AdverType.WOLF_NOMAL;
					checkAdvertise("android_invest_wolf_nomal_type");
				}
				check_tv.setText("同意并接受《定期宝居间服务协议》");
			}else if("直投散标".equals(item.businessType)){
				if("次日计息".equals(item.interestType)){
					adverType = AdverType.DIRECT_TOMMOROW_INCOME;
					checkAdvertise("android_invest_direct_income_type");
				}else{
					adverType = AdverType.DIRECT_NOMAL;
					checkAdvertise("android_invest_direct_nomal_type");
				}
				check_tv.setText("同意并接受《投资咨询与管理服务协议》");
			
			}
			txt_ketou_balance.setText(NumberFormatUtil.formatString(item.sybj));
		}
		
		// The remaining amount is formatted a second time here. If formatting fails, the raw
		// `String.valueOf` text is shown.
		txt_prg_name.setText(item.name);
		String maxMoneyStr = String.valueOf(item.sybj);
		try {
			maxMoneyStr = NumberFormatUtil.formatString(Double.valueOf(maxMoneyStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		txt_ketou_balance.setText(maxMoneyStr);
		// 取账户余额
		if (CenterFragment.instance != null && CenterFragment.instance.center != null) {
			center = CenterFragment.instance.morecenter;
			my_account_balance
					.setText(NumberFormatUtil.formatString(Double
							.valueOf(CenterFragment.instance.morecenter
									.getBalcance())));
		} else {
			getUserData();
		}
		// For the "新手标" type the amount is fixed: the field is prefilled with the per-order
		// maximum and editing is turned off.
		if("新手标".equals(item.businessType)){
			try {
				String minInvestMoneyStrNew = NumberFormatUtil
						.formatQuZheng(String.valueOf(item.maxInvestMoney));
				investMoney.setText(minInvestMoneyStrNew);
			} catch (Exception e) {
				e.printStackTrace();
				investMoney.setText(String.valueOf(item.maxInvestMoney));
			}
			investMoney.setEnabled(false);
		}
		// Both limits go through `NumberFormatUtil.parseString`, the same parser the later checks
		// use on displayed text, so all the comparisons work on comparable doubles.
		minInvestMoney = NumberFormatUtil.parseString(String.valueOf(item.minInvestMoney));
		maxInvestMoney = NumberFormatUtil.parseString(String.valueOf(item.maxInvestMoney));

		String minInvestMoneyStr = ""+ minInvestMoney;
		try {
			minInvestMoneyStr = NumberFormatUtil.formatQuZheng(minInvestMoneyStr);
		} catch (Exception e) {
			e.printStackTrace();

		}

		// For example, a minimum of 1000 and a step of 100 give the hint "起投金额1000元以100元递增".
		investMoney.setHint("起投金额"+ minInvestMoneyStr+ "元以" + CommonUtil.subZeroAndDot(String.valueOf(item.cardinalNumber)) + "元递增");

		// Step size for the modulo check in `makeSureMaxInvest`. Trailing zeros are stripped
		// before parsing, so 100.00 becomes 100.
		cardinalNumber = Double.valueOf(CommonUtil.subZeroAndDot(String
				.valueOf(item.cardinalNumber)));
	}
	
	private void setListener() {
		buttonLeft.setOnClickListener(listener);
		confirm.setOnClickListener(listener);
		max_invest_money.setOnClickListener(listener);
		y_btn_recharge.setOnClickListener(listener);
		check_invest_confirm.setOnClickListener(listener);
		check_tv.setOnClickListener(listener);
	}
	
	/**
	 * One listener serves every clickable view registered in `setListener` and dispatches on the
	 * view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				instance.finish();
				break;
			// 清除輸入框文字
			case R.id.btn_clear_invest_money:
				investMoney.setText("");
				input_balance_error.setVisibility(View.INVISIBLE);
				break;
			// 最大投标项目
			case R.id.max_invest_money:
				// Fills in the largest amount allowed. It reads both figures back from the
				// displayed text, takes the smaller one, and passes it to
				// `CommonUtil.getCanInvest` together with the minimum, the step and the per-order
				// maximum.
				String maxMoney1 = my_account_balance.getText()
						.toString().trim();
				String maxMoney2 = txt_ketou_balance.getText().toString()
						.trim();
				double d_max1 = Double.valueOf(CommonUtil
						.subZeroAndDot(NumberFormatUtil.parseString(
								maxMoney1).toString()));
				double d_max2 = Double.valueOf(CommonUtil
						.subZeroAndDot(NumberFormatUtil.parseString(
								maxMoney2).toString()));

				// For example, an account balance of 5000 and a remaining amount of 3000 take this
				// first branch, so 3000 is the cap used.
				if (d_max1 > d_max2)
					investMoney
							.setText(CommonUtil.subZeroAndDot(String
									.valueOf(CommonUtil.getCanInvest(
											d_max2, minInvestMoney,
											cardinalNumber,
											maxInvestMoney))));
				else
					investMoney
							.setText(CommonUtil.subZeroAndDot(String
									.valueOf(CommonUtil
											.getCanInvest(
													d_max1,
													minInvestMoney,
													cardinalNumber,
													maxInvestMoney))));

				input_balance_error.setVisibility(View.INVISIBLE);
				MobclickAgent.onEvent(InvestActivity.this,
						"Invest_MaxInvest");
				break;
			case R.id.y_btn_recharge:
				// Recharging requires both an ID card number and a real name on the current user.
				// Without either, the real-name prompt is shown instead of the recharge screen.
				String idCardStr = App.getInstance().getCurUser().getIdCard();
				String realnameStr = App.getInstance().getCurUser().getRealname();
				if (TextUtils.isEmpty(idCardStr)
						|| TextUtils.isEmpty(realnameStr)) {
					showConfirmShenfenDialog();
				} else {
					Intent intent = new Intent();
					intent.putExtra("reg", "");
					intent.setClass(InvestActivity.this, CashAdvanceActivity.class);
					startActivity(intent);
				}
				break;
			// 协议
			case R.id.check_tv:
				Intent inte = new Intent(InvestActivity.this,AgreenmentWebActivity.class);
				// 定期宝 opens its 居间服务协议, as the label and the plan's detail screen name it
				boolean dqb = "定期宝".equals(item.businessType);
					inte.putExtra("title", dqb ? "定期宝居间服务协议书" : "投资咨询与管理服务协议");
					inte.putExtra("itemId", "");
					// Only the "定期宝" agreement is tied to a specific loan, so that case alone
					// passes the project id and the "detail" type.
					inte.putExtra("loanId", dqb ? item.id + "" : "");
					inte.putExtra("type", dqb ? "detail" : "invAndManager");
					startActivity(inte);
				break;
			// 确认投资按鈕判断
			case R.id.button_invest_confirm:
				// Clears focus from the amount field before validation reads its text.
				investMoney.clearFocus();
				makeSureMaxInvest();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Offers to open real-name registration. The bundle flag tells the registration screen it was
	 * opened from the personal centre. Cancel only closes the dialog.
	 */
	private void showConfirmShenfenDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您尚未实名认证")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle bundle2 = new Bundle();
						bundle2.putBoolean("isFromPersonCenter", true);
						intent.putExtra("bundle", bundle2);

						intent.setClass(InvestActivity.this,
								RegisterRealNameActivity.class);
						InvestActivity.instance.startActivity(intent);
					}
				});
		CustomDialog updateDialog =builder.create();
		updateDialog.show();
	}

	/**
	 * 判断各种条件是否符合要求
	 */
	private void makeSureMaxInvest() {

		// Checks run in a fixed order and stop at the first failure: the agreement box, the
		// real-name data, the trade password, a repeated-tap guard, an empty amount, and then the
		// amount rules. Only when every check passes does the password dialog open.
		if (!check_invest_confirm.isChecked()) {
			PromptManager.showToast(InvestActivity.this, "请选中金橙协议");
		} else {
			String realnameStr = App.getInstance().getCurUser().getRealname();
			String idCardStr = App.getInstance().getCurUser().getIdCard();
			if (TextUtils.isEmpty(idCardStr)
					|| TextUtils.isEmpty(realnameStr)) {
				showConfirmShenfenDialog();
			} else {
				if (TextUtils.isEmpty(App.getInstance().getCurUser()
						.getCashPassword())) {
					showSetDealPwdDialog();
				} else {
					// Repeated taps that `Iutils.isAFastRefresh` reports as too quick are ignored,
					// so a double tap opens only one password dialog.
					if (!Iutils.isAFastRefresh()) {// 是否是连续点击
						String investMoneyStr = investMoney.getText()
								.toString().trim();
						// Both balances are parsed back from the text currently on screen. After a
						// successful order `onSuccess` updates that same text.
						double ddStr = NumberFormatUtil
								.parseString(my_account_balance
										.getText().toString());
						double ddStr1 = NumberFormatUtil
								.parseString(txt_ketou_balance
										.getText().toString().trim());
						Double balanceStr1 = NumberFormatUtil
								.parseString(txt_ketou_balance
										.getText().toString());
						// An empty field, or one holding only a decimal point, cannot be parsed as
						// an amount, so the error shakes and nothing else runs.
						if ("".equals(investMoneyStr) || ".".equals(investMoneyStr)) {
							input_balance_error.setVisibility(View.VISIBLE);
							Animation shake = AnimationUtils.loadAnimation(
									InvestActivity.this, R.anim.my_shake);
							input_balance_error.startAnimation(shake);
						} else {
							money = NumberFormatUtil
									.parseString(investMoneyStr);
							// Limits are checked in this order: the project's remaining amount,
							// the per-order maximum, the account balance, a fully subscribed
							// project, and finally the minimum and the step.
							if (money > balanceStr1) {
								PromptManager.showToast(InvestActivity.this,
										"投资金额大于项目仅剩余额");
							} else if (money > maxInvestMoney) {
								PromptManager.showToast(InvestActivity.this,
										"单笔最大投资金额为" + maxInvestMoney + "元");
							} else {
								// A zero account balance is rejected even when the amount would
								// otherwise be allowed.
								if (ddStr == 0 || money > ddStr) {
									PromptManager.showToast(
											InvestActivity.this, "您账户余额不足请充值");
								} else {
									if (ddStr1 <= 0) {
										PromptManager.showToast(
												InvestActivity.this, "已满标");
									} else if (TextUtils.isEmpty(String
											.valueOf(money))
											|| (money < minInvestMoney)
											|| (money % cardinalNumber != 0)) {
										// For example, with a minimum of 1000 and a step of 100,
										// an amount of 1050 fails because 1050 % 100 is 50. An
										// amount of 1100 passes.
										input_balance_error
												.setVisibility(View.VISIBLE);
										Animation shake = AnimationUtils
												.loadAnimation(
														InvestActivity.this,
														R.anim.my_shake);
										input_balance_error.startAnimation(shake);
									} else {
										input_balance_error.setVisibility(View.INVISIBLE);
										MobclickAgent.onEvent(
												InvestActivity.this,
												"Invest_ConfirmInvest");
										// The amount is valid, but it is submitted only after the
										// trade password is entered.
										showInvestDialog();
									}
								}
							}
						}
					}

				}
			}

		}

	}

	/**
	 * Offers to open the trade-password setup screen through the static instance. Cancel only
	 * closes the dialog.
	 */
	private void showSetDealPwdDialog() {
		CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
		builder2.setMessage("您尚未设置交易密码")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (InvestActivity.instance != null)
							InvestActivity.instance.startActivity(new Intent(
									InvestActivity.this,
									SetDealPwdActivity.class));
					}
				});

		CustomDialog updateDialog =builder2.create();
		updateDialog.show();
	}

	/**
	 * 获取账户余额
	 */
	private void getUserData() {
		// Balance request keyed by the current user's id. It is sent only when a network
		// connection is present, and without one the user gets a toast.
		String jsonValue = "{'userId':'"+ App.getInstance().getCurUser().getId()+ "'}";
		String method = "centerHandler";
		if (!NetUtil.checkNet(this)) {
			if (lding != null)
				lding.dismiss();
			PromptManager.showToast(InvestActivity.this, "无法连接服务器，请检查网络或返回重试");
		} else{
			loadDataPost(method, jsonValue, 2);
		}
	}

	/**
	 * 显示输入交易密码的对话框
	 */
	private AlertDialog alertdealDialog;

	private void showInvestDialog() {
		// The dialog is shown first and its window content is replaced afterwards. The password
		// field and buttons are therefore looked up on the window, not on the inflated `layout`.
		alertdealDialog = new AlertDialog.Builder(InvestActivity.this).create();
		LayoutInflater inflater = LayoutInflater.from(InvestActivity.this);
		View layout = inflater.inflate(R.layout.y_invest_dealpwd, null);
		alertdealDialog.setView(layout);
		alertdealDialog.show();
		alertdealDialog.getWindow().setContentView(R.layout.y_invest_dealpwd);

		final EditText dealPwdEt = (EditText) alertdealDialog.getWindow()
				.findViewById(R.id.invest_dealpwd_pwdEt);
		Button cancel = (Button) alertdealDialog.getWindow().findViewById(
				R.id.invest_dealpwd_negativeButton);
		Button invset = (Button) alertdealDialog.getWindow().findViewById(
				R.id.invest_dealpwd_positiveButton);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdealDialog.dismiss();
			}

		});
		invset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty password keeps the dialog open. A non-empty one is stored in `cashPwd`
				// before `investNow` reads it.
				cashPwd = dealPwdEt.getText().toString().trim();
				if (TextUtils.isEmpty(cashPwd)) {
					PromptManager.showToast(InvestActivity.this, "请输入交易密码");
				} else {
					alertdealDialog.dismiss();
					investNow();
				}
			}
		});
	}

	/**
	 * 返回时显示对话框
	 */
	private void showRetainDialog() {
		// Exit confirmation: the negative button closes the dialog and finishes the screen, while
		// the positive button only closes the dialog and stays here.
		retainDialog = new AlertDialog.Builder(InvestActivity.this).create();
		LayoutInflater inflater = LayoutInflater.from(InvestActivity.this);
		View layout = inflater.inflate(R.layout.y_if_exit, null);
		retainDialog.setView(layout);
		retainDialog.show();
		retainDialog.getWindow().setContentView(R.layout.y_if_exit);
		Button cancel = (Button) retainDialog.getWindow().findViewById(
				R.id.invest_dealpwd_negativeButton);
		Button invset = (Button) retainDialog.getWindow().findViewById(
				R.id.invest_dealpwd_positiveButton);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retainDialog.dismiss();
				instance.finish();
			}

		});
		invset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retainDialog.dismiss();

			}
		});
	}

	/**
	 * 投资
	 */
	private void investNow() {
		// The loading dialog is dismissed when there is no network or when the server returns an
		// error. After a successful order it stays up until `onDestroy` runs on `finish`.
		lding.show(InvestActivity.this, true);
		String method = "loanInvestRequestHandler";
		// 用JsonObject拼装参数，避免密码中的特殊字符破坏请求格式
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", String.valueOf(App.getInstance().getCurUser().getId()));
		// Every value is sent as a string, including the amount, which is the double form of
		// `money`, for example "1100.0".
		parameter.addProperty("loanId", String.valueOf(item.id));
		parameter.addProperty("investMoney", String.valueOf(money));
		parameter.addProperty("cashPwd", cashPwd);
		String jsonValue = parameter.toString();
		MobclickAgent.onEvent(InvestActivity.this, "Invest_AfterDealPwd_ConfirmInvest");
		if (!NetUtil.checkNet(this)) {
			if (lding != null) {
				lding.dismiss();
			}
			PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
		} else{
			// The request's action id is passed to `loadDataPost`, but `onSuccess` chooses its
			// branch by the method name in the reply.
			loadDataPost(method, jsonValue, 34);
		}
	}

	/**
	 * 检测广告
	 */
	private void checkAdvertise(String type) {
		int actionId = 0;
		String method = "bannerNewRequestHandler";
		JsonObject parameter = new JsonObject();

		// With no logged-in user the banner request still goes out, carrying an empty user id.
		if (App.getInstance().getCurUser() == null)
			parameter.addProperty("userId", "");
		else
			parameter.addProperty("userId", App.getInstance().getCurUser()
					.getId().toString());
		parameter.addProperty("number", type);
		actionId = 38;
		String jsonValue = parameter.toString();
		loadDataPost(method, jsonValue, actionId);
	}

	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers,
			String url, int actionId) {
		// 自定义的实体类fromJson方法转换，这个一句代码就行，和发送请求时候地代码一个语句，括号内为接收JSON数据的javaBean类
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,	ResponseProto.class);
		String resultMsg = proto.getResultMsg();
		if ("SUCCESS".equals(proto.getResultCode())) {
			if ("loanInvestRequestHandler".equals(proto.getMethod())) {
				// 添加友盟統計投资额
				Map<String, String> m = new HashMap<String, String>();
				// The analytics detail records the user id, project id, amount and local time. The
				// event value is the amount truncated to an int.
				m.put("Detail", "用户id:"+ App.getInstance().getCurUser().getId() + ",项目id:"+ item.id 
						+ ",投资金额:" +money+ ",time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format((new Date()).getTime()));
				MobclickAgent.onEventValue(InvestActivity.this,"InvestMoneyCount", m, (int) money);

				// Takes the invested amount off both displayed figures, for example a remaining
				// 3000 and balance 5000 less 1100 become 1900 and 3900, so the screen matches
				// before it closes.
				Double balanceStr1 = NumberFormatUtil
						.parseString(txt_ketou_balance.getText().toString());
				Double balanceStr2 = Double.valueOf(money);
				
				Double balanceStr3 = NumberFormatUtil.parseString(my_account_balance.getText().toString());
				txt_ketou_balance.setText(NumberFormatUtil
						.formatString(balanceStr1 - balanceStr2));
				my_account_balance.setText(NumberFormatUtil.formatString(balanceStr3-balanceStr2));
				// Each other screen is refreshed only if its static instance is currently set.
				if (CompanyProject.instance != null)
					Message.obtain(CompanyProject.instance.investHandler, 1).sendToTarget();

				if(ProjectDetailMyActivity.instance != null)
					ProjectDetailMyActivity.instance.getDataNet();
				if(WolfPlanFragment.instance != null)
					WolfPlanFragment.instance.loadWolfDate();
				// Shows the success screen and finishes this activity.
				showSuccessFragment(proto.getResultMsg());
			} else if ("userCenterNewHandler".equals(proto.getMethod())) {
				// Parses the user data from the reply, saves the raw JSON to shared preferences,
				// updates the app-wide user, and shows the new balance.
				if ("SUCCESS".equals(proto.getResultCode())) {
					String result = proto.getResult();
					if (result != null) {
						center = GsonUtils.json2Bean(result, MoreUser.class);
						SharedPreferencesUtils.saveString(mContext, "moreUser",
								result);
						App.getInstance().setMoreUser(center);
						my_account_balance.setText(NumberFormatUtil.formatString(Double.valueOf(center.getBalcance())));
					}
				}
			}else if("bannerNewRequestHandler".equals(proto.getMethod())){
				// Replaces all five banner lists with the server's list, so their indexes stay
				// aligned.
				String appadvertResult = proto.getResult();
				if (appadvertResult != null) {
					Gson gson = new Gson();
					Type listType = new TypeToken<List<BannerGeneralBean>>(){}.getType();
					List<BannerGeneralBean> banners =gson.fromJson(appadvertResult, listType);
					urlList.clear();
					urlDetailList.clear();
					advertiseTitles.clear();
					urlShareUrl.clear();
					shareContent.clear();
					int timeSlot = 0;
					for(BannerGeneralBean bean : banners){
						urlList.add("http://banner.example"+bean.picture);
						urlDetailList.add(bean.url);
						advertiseTitles.add(bean.contentName);
						urlShareUrl.add(bean.shareUrl);
						shareContent.add(bean.shareContent);
						// Each banner overwrites the switch interval, so the last banner's
						// `timeSlot` is the one used.
						timeSlot = Integer.valueOf(bean.timeSlot);
					}
					setAdvertise(urlList,timeSlot);
				}
			}
		} else {
			PromptManager.showToast(InvestActivity.this, resultMsg);
			if (lding != null)
				lding.dismiss();
		}
	}
	
	// *投资成功后的页面显示
	private void showSuccessFragment(String resultMsg) {
		// The success screen receives the project, the amount, the server's message, and the yield
		// text currently shown on this screen.
		Intent intent = new Intent();

		Bundle args = new Bundle();
		args.putSerializable("detail", item);// item是以序列化的方式传入
		args.putString("money", String.valueOf(money));
		args.putString("resultMsg", String.valueOf(resultMsg));
		args.putString("revenue", txt_yield.getText().toString() );

		intent.putExtra("bundle", args);
		intent.setClass(InvestActivity.this, InvestOkActivity.class);
		startActivity(intent);
		// Asks the home screen to handle message 1 after 1500 ms, when its instance is set.
		if(IndexFragment.instance!=null)
			IndexFragment.instance.indexHandler.sendEmptyMessageDelayed(1, 1500);
		finish();
		
	}

	
	private void setAdvertise(List<String> myUrlList, int switchTime) {
		// An empty banner list hides the whole banner area.
		if (myUrlList.size() <= 0) {
			lay_banner.setVisibility(View.GONE);
		} else {
			lay_banner.setVisibility(View.VISIBLE);
			FinalBitmap.create(mContext);
			// Single local drawable passed alongside the remote image URLs to the gallery.
			int[] imageId = new int[] { R.drawable.cirijixi };

			String[] mris = myUrlList.toArray(new String[myUrlList.size()]);
			// 设置轮播时间
			
			
			 ad_viewFlow.start(mContext, mris, imageId, switchTime*1000,
			 oval_Layout,R.drawable.dot_focused, R.drawable.dot_normal);
			// 设置自定义item监听
			ad_viewFlow.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
						@Override
						public void onItemClick(int curIndex) {
							
							// A click on a banner with no detail URL, or with a URL lacking an
							// http or https scheme, does nothing. Otherwise the URL, title and
							// share data at the same index open the web screen.
							if (urlDetailList == null
									|| urlDetailList.size() == 0) {
								return;
							}

							String url = urlDetailList.get(curIndex);
							if (!TextUtils.isEmpty(url)
									&& (url.contains("http://") || url
											.contains("https://"))) {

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
					});
		}

	}

	/**
	 * 输入监听
	 */
	private TextWatcher watcher = new TextWatcher() {
		// 输入后的监听
		@Override
		public void afterTextChanged(Editable s) {

		}

		// 输入前的监听
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}

		// 输入时的监听
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An emptied field, or a lone decimal point, resets the yield to 0.00 instead of calling yieldStr.
			if ("".equals(s.toString()) || ".".equals(s.toString())) {// 输入框无内容
				txt_yield.setText("0.00");
			} else {
				// 账户总余额
				String maxMoney1 = my_account_balance.getText()
						.toString().trim();
				// Both limits are read from the displayed text on every keystroke, so they reflect
				// any balance updates made elsewhere on this screen.
				double d_max1 = Double.valueOf(CommonUtil
						.subZeroAndDot(NumberFormatUtil.parseString(
								maxMoney1).toString()));
				String maxMoney2 = txt_ketou_balance.getText().toString()
						.trim();
				double d_max2 = Double.valueOf(CommonUtil
						.subZeroAndDot(NumberFormatUtil.parseString(
								maxMoney2).toString()));
				// 当输入的内容超过最大投标额时
				if (Double.valueOf(s.toString()) < 0
						|| Double.valueOf(s.toString()) > d_max2
						|| Double.valueOf(s.toString()) > d_max1) {
					// 显示错误
					input_balance_error.setVisibility(View.VISIBLE);
					Animation shake = AnimationUtils.loadAnimation(mContext,
							R.anim.my_shake);
					input_balance_error.startAnimation(shake);
					
					// The estimated yield is still calculated for an out-of-range amount. Only the
					// error label differs between the two branches.
					try {
						String yield = yieldStr(Double.valueOf(s.toString()));
						txt_yield.setText(yield);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 错误提示隐藏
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
	};

	/**
	 * Each constant holds a banner key string. `initData` picks the constant along with the key it
	 * sends to `checkAdvertise`.
	 */
	private enum AdverType{
		WOLF_TOMMOROW_INCOME("invest_wolf_income_type"),
		WOLF_NOMAL("invest_wolf_nomal_type"),
		DIRECT_TOMMOROW_INCOME("invest_direct_income_type"),
		DIRECT_NOMAL("invest_wolf_nomal_type");

		String type;
		AdverType(String type){
			this.type =type;
		}

	}


	
	
	/**
	 * Returns "0.00" for amounts of zero or less. Otherwise it multiplies the amount by
	 * `item.rate` and scales that by the term, in days or in months, before formatting.
	 */
	private String yieldStr(Double inputBalance) throws Exception {
		String returnStr = "0.00";
		if (inputBalance > 0) {
			Double investTim;
			// For a project that starts interest the next day and is still in the "筹款中" status,
			// the term comes from `loanTimeLimit` when that field is set. Otherwise it uses
			// `deadline`.
			if("次日计息".equals(item.interestType) && "筹款中".equals(item.status))
			{
				if (TextUtils.isEmpty(item.loanTimeLimit)) {
					investTim = (double) item.deadline;
				} else {
					investTim = Double.valueOf(item.loanTimeLimit);
				}
			}else{
				investTim = (double) item.deadline;
			}
		Double dd=0d;
		if("day".equals(item.repayTimeUnit)){
			// For a term in days, one day is subtracted. For example, 10000 at a rate of 0.1 over
			// 31 days gives 10000 × 0.1 / 365 × 30 ≈ 82.19. In the monthly case, 6 months gives
			// 10000 × 0.1 / 12 × 6 = 500.
			dd = (inputBalance * item.rate) / 365 * (investTim-1);
		}else{
			dd = (inputBalance * item.rate) / 12 * investTim;
		}
			
			returnStr = CommonUtil.decimalFormatNum(dd);

		}
		return returnStr;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here also closes the loading dialog left open after a successful order,
		// because `showSuccessFragment` calls `finish`.
		if (lding != null) {
			lding.dismiss();
		}
		// Clears the static handle so that other code checking `InvestActivity.instance` sees that
		// the screen is gone.
		instance = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with `onPageEnd` in `onPause`, so analytics measures the time this page is
		// visible.
		MobclickAgent.onPageStart(page_name);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(page_name);
	}

}
