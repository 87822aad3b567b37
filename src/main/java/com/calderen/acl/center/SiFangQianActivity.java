/*
 * Shows a dialog-style screen for the PersonalMoneySubBean passed as "pmsb" inside the "bundle"
 * extra. It switches between four panels by posting what codes 0 to 3 to sfqHandler, which calls
 * updateUi. An unused bean opens on panel 0 with its amount. A used one opens on panel 3 with the
 * amount due, the loan name and the date, plus a prompt to invest more when overplus money is
 * positive. The invest and cancel buttons store typeStr and post personalMoneyInvestRequestHandler
 * through RequestManager. onSuccess reads typeStr to choose between the success panel and closing,
 * and toggles btn_img_hb on CenterFragment. The back key is consumed, so the screen closes only
 * through its buttons or a request result.
 */
package com.calderen.acl.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.manager.LoadControler;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.google.gson.JsonObject;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseMethod;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.modle.PersonalMoneySubBean;
import com.calderen.acl.net.bean.RequestProto;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SystemStatusManager;

import java.util.Map;

public class SiFangQianActivity extends Activity implements BaseMethod,
		RequestManager.RequestListener {
	public static SiFangQianActivity instance;

	private RelativeLayout lay_mstz, lay_tz_ok, lay_wl,lay_tzjf;
	private TextView txt_wl, txt_sfq_money, txt_bx, txt_name, txt_date,
			txt_describ;
	private TextView button_left1, button_left, button_right, button_right1;
	/**
	 * Built with the activity, so it is non-null for every show and dismiss.
	 */
	private LoadingDialogUtil lding = new LoadingDialogUtil();
	/**
	 * Replaced on each post. It is only assigned here.
	 */
	private LoadControler loadControler = null;
	private PersonalMoneySubBean personalMoneySubBean;
	private ImageView sfq_close_btn, sfq_close_btn1, sfq_close_btn2;
	/**
	 * Set by a button just before each request and read in onSuccess. The value held when the
	 * reply arrives decides what happens, so the last button pressed wins.
	 */
	private String typeStr = "out";
	/** 投资就送 */
	private ImageView btn_touzi;

	/**
	 * setTheme runs before setContentView so the theme applies to the inflated layout, and
	 * setContentView runs before initView so findViewById can find the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.sfq);
		setTranslucentStatus();
		setContentView(R.layout.y_sfq_dialog);
		instance = this;

		initView();
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		personalMoneySubBean = (PersonalMoneySubBean) bundle
				.getSerializable("pmsb");

		// sendEmptyMessage only queues the message, so the text set below is filled in before
		// updateUi switches panels.
		if (!personalMoneySubBean.isUsed()) {
			// 未使用私房钱
			sfqHandler.sendEmptyMessage(0);
		} else {
			sfqHandler.sendEmptyMessage(3);
			txt_bx.setText("到期本息：" + personalMoneySubBean.getDsMoney() + "元");
			txt_name.setText(personalMoneySubBean.getLoanName());
			txt_date.setText("到期日：" + personalMoneySubBean.getDate());
			// Double.parseDouble below throws if this result is not numeric. For example, "0"
			// fails the > 0 test, and txt_describ and both buttons keep their layout text.
			String personalMoney = CommonUtil
					.subZeroAndDot(personalMoneySubBean.getOverplusMoney()
							.toString());
			if (Double.parseDouble(personalMoney) > 0) {
				txt_describ.setText("再投资" + personalMoney
						+ "元，私房钱资金到期后返至您的账户，否则，"
						+ personalMoneySubBean.getOverplusDays()
						+ "天后私房钱资金将收回...");
				// These texts match the listener: button_left opens the MainActivity card and
				// button_right starts recharge.
				button_left.setText("立即投资");
				button_right.setText("先去充值");
			}
		}
	}

	/**
	 * setOnclick is called last, once every view it uses has been found.
	 */
	private void initView() {
		lay_mstz = (RelativeLayout) findViewById(R.id.lay_mstz);
		lay_tz_ok = (RelativeLayout) findViewById(R.id.lay_tz_ok);
		lay_wl = (RelativeLayout) findViewById(R.id.lay_wl);
		lay_tzjf = (RelativeLayout) findViewById(R.id.lay_tzjf);
		txt_wl = (TextView) findViewById(R.id.txt_wl);
		txt_bx = (TextView) findViewById(R.id.txt_bx);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_describ = (TextView) findViewById(R.id.txt_describ);
		button_left = (TextView) findViewById(R.id.button_left);
		button_right = (TextView) findViewById(R.id.button_right);
		button_left1 = (TextView) findViewById(R.id.button_left1);
		button_right1 = (TextView) findViewById(R.id.button_right1);

		txt_sfq_money = (TextView) findViewById(R.id.txt_sfq_money);
		sfq_close_btn = (ImageView) findViewById(R.id.sfq_close_btn);
		sfq_close_btn1 = (ImageView) findViewById(R.id.sfq_close_btn1);
		sfq_close_btn2 = (ImageView) findViewById(R.id.sfq_close_btn2);
		btn_touzi = (ImageView) findViewById(R.id.btn_touzi);
		setOnclick();
	}

	private void setOnclick() {
		btn_touzi.setOnClickListener(listener);
		sfq_close_btn.setOnClickListener(listener);
		sfq_close_btn1.setOnClickListener(listener);
		sfq_close_btn2.setOnClickListener(listener);

		button_left1.setOnClickListener(listener);
		button_right1.setOnClickListener(listener);

		button_left.setOnClickListener(listener);
		button_right.setOnClickListener(listener);
	}

	/**
	 * The translucent flag is added only on KitKat and later, but SystemStatusManager is set up on
	 * every version.
	 */
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			Window win = getWindow();

			WindowManager.LayoutParams winParams = win.getAttributes();

			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

			// OR keeps the flags already set on the window.
			winParams.flags |= bits;

			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);

		tintManager.setStatusBarTintEnabled(true);

		tintManager
				.setStatusBarTintResource(0);
	}

	/** 私房钱执行对应事务 */
	private Handler sfqHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what code with no case is ignored.
			switch (msg.what) {
			case 0:
				updateUi("0");// 未使用私房钱
				break;
			case 1:
				updateUi("1");// 私房钱投资成功
				break;
			case 2:
				updateUi("2");// 取消投资
				break;
			case 3:
				updateUi("3");// 投资就送
				break;
			}
		}
	};

	/** 监听 */
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// This close button does not finish. It shows panel 2, which warns about the amount
			// lost; button_left1 returns to panel 0 and button_right1 confirms with "out".
			case R.id.sfq_close_btn:
				sfqHandler.sendEmptyMessage(2);
				break;
			// These two close buttons finish directly, without any request.
			case R.id.sfq_close_btn1:
				instance.finish();
				break;
			case R.id.sfq_close_btn2:
				instance.finish();
				break;
			case R.id.button_left:
				// MainActivity is asked to switch cards only while its static instance is alive;
				// the screen closes either way.
				if (MainActivity.instance != null) {
					MainActivity.instance.initCardForIndex(1);
				}
				SiFangQianActivity.instance.finish();
				break;
			case R.id.button_right:
				recharge();
				break;
			case R.id.button_left1:
				sfqHandler.sendEmptyMessage(0);
				break;
			case R.id.button_right1:
				typeStr = "out";
				investOrOutSfq(typeStr);// 取消私房钱投资
				break;
			case R.id.btn_touzi:
				typeStr = "invest";
				investOrOutSfq(typeStr);// 私房钱投资
				break;

			}
		}
	};

	/** 私房钱投资或者取消 */
	private void investOrOutSfq(String type) {
		// With no current user, nothing is sent and no loading dialog appears.
		if (App.getInstance().getCurUser() != null) {
			lding.show(this, true);
			String method = "personalMoneyInvestRequestHandler";
			JsonObject parameter = new JsonObject();
			parameter.addProperty("userId", App.getInstance().getCurUser()
					.getId().toString());
			parameter.addProperty("type", type);
			// The reply is routed by the method name echoed in the response, not by this action
			// id.
			loadDataPost(method, parameter.toString(), 47);
		}
	}

	/** 充值 */
	private void recharge() {
		if (App.getInstance().getCurUser() != null) {
			String idCardStr = App.getInstance().getCurUser().getIdCard();
			String realnameStr = App.getInstance().getCurUser().getRealname();
			// Both the ID card and the real name must be non-empty before CashAdvanceActivity
			// opens; otherwise the real-name dialog appears.
			if (TextUtils.isEmpty(idCardStr) || TextUtils.isEmpty(realnameStr)) {
				showConfirmShenfenDialog();
			} else {
				Intent intent = new Intent();
				intent.putExtra("reg", "xiaohui");
				intent.setClass(this, CashAdvanceActivity.class);
				startActivity(intent);
			}
		}
	}

	/** 实名认证提示框 */
	private void showConfirmShenfenDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		String message = "您尚未实名认证";
		builder.setMessage(message)
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel does nothing more here.
								return;
							}
						})
				.setPositiveButton("去认证",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("isFromPersonCenter", true);
								intent.putExtra("bundle", bundle);
								intent.setClass(SiFangQianActivity.this,
										RegisterRealNameActivity.class);
								startActivity(intent);
								// This screen closes after RegisterRealNameActivity starts, so
								// returning does not come back to it.
								SiFangQianActivity.instance.finish();
							}
						});
		CustomDialog updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * Copies the RequestProto fields into a RequestMap after method and value are set, with a
	 * fixed version of "0.5". The reply comes back to this activity's onSuccess or onError.
	 */
	protected void loadDataPost(String method, String jsonValue, int actionId) {
		RequestProto requestProto = new RequestProto();
		requestProto.setMethod(method);
		requestProto.setValue(jsonValue);
		RequestMap mapParams = new RequestMap();
		mapParams.put("method", requestProto.getMethod());
		mapParams.put("deviceId", requestProto.getDeviceId());
		mapParams.put("requestId", requestProto.getRequestId());
		mapParams.put("sign", requestProto.getSign());
		mapParams.put("value", requestProto.getValue());
		mapParams.put("version", "0.5"); // 网络请求版本号
		loadControler = RequestManager.getInstance().post(
				"https://api.example/app/publicRequest", mapParams, this, actionId);
	}

	/**
	 * 更新界面
	 */
	private void updateUi(String myreg) {
		// Any running animation on the four panels is cleared before visibility changes.
		lay_mstz.clearAnimation();
		lay_tzjf.clearAnimation();
		lay_tz_ok.clearAnimation();
		lay_wl.clearAnimation();
		if (myreg.equals("0")) {
			String personalMoney = "0";
			// Falls back to "0" when the text is empty or subZeroAndDot throws; the exception is
			// only printed.
			if (!TextUtils.isEmpty(personalMoneySubBean.getPersonalMoney()
					.toString())) {
				try {
					personalMoney = CommonUtil
							.subZeroAndDot(personalMoneySubBean
									.getPersonalMoney().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Panel 0 shows the bean's amount. Each branch hides the other three panels, so
			// exactly one panel is visible afterwards.
			lay_tz_ok.setVisibility(View.GONE);
			lay_wl.setVisibility(View.GONE);
			lay_tzjf.setVisibility(View.GONE);
			lay_mstz.setVisibility(View.VISIBLE);
			txt_sfq_money.setText("私房钱" + personalMoney + "元");
		} else if (myreg.equals("1")) {
			lay_mstz.setVisibility(View.GONE);
			lay_wl.setVisibility(View.GONE);
			lay_tzjf.setVisibility(View.GONE);
			lay_tz_ok.setVisibility(View.VISIBLE);
		} else if (myreg.equals("2")) {
			String personalMoney = "0";
			if (!TextUtils.isEmpty(personalMoneySubBean.getPersonalMoney()
					.toString())) {
				try {
					personalMoney = CommonUtil
							.subZeroAndDot(personalMoneySubBean
									.getPersonalMoney().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			lay_mstz.setVisibility(View.GONE);
			lay_tz_ok.setVisibility(View.GONE);
			lay_tzjf.setVisibility(View.GONE);
			lay_wl.setVisibility(View.VISIBLE);
			// Panel 2 repeats the amount from panel 0 in the leave warning.
			txt_wl.setText("现在退出，你将失去" + personalMoney + "元私房钱...");
		} else if (myreg.equals("3")) {
			lay_mstz.setVisibility(View.GONE);
			lay_tz_ok.setVisibility(View.GONE);
			lay_wl.setVisibility(View.GONE);
			lay_tzjf.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty bodies satisfy BaseMethod and RequestListener; only onSuccess and onError do work.
	 */
	@Override
	public void loadParseSuccess(ResponseProto responseProto, int actionId,
			String uri, Map<String, String> headers) {
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(String result, Map<String, String> headers,
			String uri, int actionId) {

		ResponseProto responseProto = new ResponseProto();
		responseProto = GsonUtils.json2Bean(result, ResponseProto.class);
		String responMethod = responseProto.getMethod();
		try {
			// A non-SUCCESS code toasts the message and closes the screen whatever typeStr holds.
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				if ("personalMoneyInvestRequestHandler"
						.equals(responMethod)) {
					// After btn_touzi, "invest" shows panel 1 and reveals btn_img_hb. After
					// button_right1, "out" closes the screen and hides btn_img_hb.
					if (typeStr.equals("invest")) {
						sfqHandler.sendEmptyMessage(1);
						if(CenterFragment.instance!=null){
							CenterFragment.instance.btn_img_hb.setVisibility(View.VISIBLE);
						}
					} else if (typeStr.equals("out")) {
						instance.finish();
						if(CenterFragment.instance!=null){
							CenterFragment.instance.btn_img_hb.setVisibility(View.GONE);
						}
					}
				}
			} else {
				PromptManager.showToastCentre(this,
						responseProto.getResultMsg());
				instance.finish();
			}
		} catch (Exception e) {
			// Exceptions are printed, and the dismiss below still runs.
			e.printStackTrace();
		}
		if (lding != null)
			lding.dismiss();
	}

	@Override
	public void onError(String errorMsg, String url, int actionId) {
		// On error only the dialog closes; the current panel stays.
		if (lding != null)
			lding.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the screen cannot be dismissed with the system back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// The transition is overridden right after super.finish, so it applies to this close.
		super.finish();
		overridePendingTransition(R.anim.disappear_bottom_right_out, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the static reference does not outlive the activity.
		instance = null;
	}

}
