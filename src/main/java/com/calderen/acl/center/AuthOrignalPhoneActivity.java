/*
 * Verifies the user's current phone number with an SMS code before moving on to
 * BindNewPhoneActivity. init reads the stored number from shared preferences, wires the buttons
 * and sends the first code request at once. Each code request starts a 60-second countdown: a
 * background thread posts a message every second, and the handler counts down on the button and
 * unlocks it at zero. The entered code goes to the server with the user id, and a successful reply
 * opens the new-phone screen and closes this one.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;

import java.util.Map;

public class AuthOrignalPhoneActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageButton back;
	private EditText codeInputEt;
	private Button sendCodeBt;
	private TextView phoneNumber;
	private Button nextBt;

	private String phoneNum; // 手机号

	private String telCode; // 验证码
	// 验证码 倒计时
	private int timerNumber = 0;
	/**
	 * Keeps the countdown thread looping; it is cleared when the count reaches zero and in
	 * onDestroy.
	 */
	protected boolean flag = false;// 线程启动标志
	private int timerRun = 0; // the newest countdown thread; older ones stop
	private LoadingDialogUtil loadingDiag;

	@Override
	public int createViewId() {
		return R.layout.y_auth_orignal_phone;
	}

	@Override public void init() {
		title = (TextView) findViewById(R.id.txt_title);
		title.setText("验证原手机");
		back = (ImageButton) findViewById(R.id.imgbtn_left);
		codeInputEt = (EditText) findViewById(R.id.y_auth_phone_code_input);
		phoneNumber = (TextView) findViewById(R.id.y_auth_phone_phoneNumber_tv);
		phoneNum = SharedPreferencesUtils.getString(this, "phoneNumber", "");
		phoneNumber.setText(phoneNum);
		sendCodeBt = (Button) findViewById(R.id.y_auth_phone_send_code_bt);
		nextBt = (Button) findViewById(R.id.y_auth_phone_next_button);
		loadingDiag = new LoadingDialogUtil();
		setListener();
		requestTelCode();
	}

	private void setListener() {
		nextBt.setOnClickListener(this);
		sendCodeBt.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.y_auth_phone_send_code_bt:
			sendCode();
			break;
		case R.id.y_auth_phone_next_button:
			doNext();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		requestTelCode();
	}

	/**
	 * 下一步
	 */
	private void doNext() {
		telCode = codeInputEt.getText().toString();
		if (TextUtils.isEmpty(telCode)) {
			PromptManager.showToastCentre(this, "验证码不能为空");
		} else {
			requestData();
		}
	}

	private void requestData() {
		String method = "updateMobileRequestHandler1";
		// 封装参数
		JsonObject jsonValue = new JsonObject();
		jsonValue.addProperty("authCode", telCode);
		// Requires a logged-in user, because getCurUser() is used without a null check here and in
		// requestTelCode.
		jsonValue.addProperty("userId", App.getInstance().getCurUser().getId());

		if (loadingDiag != null)
			loadingDiag.show(AuthOrignalPhoneActivity.this, true);
		if (!NetUtil.checkNet(this)) {
			if (loadingDiag != null)
				loadingDiag.dismiss();

			PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
			return;
		}

		loadDataPost(method, jsonValue.toString(), 24);

	}

	private void requestTelCode() {
		// A new code is requested only when no countdown is running. The count is set to 60 and
		// started before the network check, so even when the check fails the button stays locked
		// until the count reaches zero.
		if (timerNumber == 0) { // 倒计时结束
			flag = true;
			timerNumber = 60;
			timerUpdate();
			String method = "smsRequestHandler";
			JsonObject jsonValue = new JsonObject();
			jsonValue.addProperty("phone", phoneNum);
			jsonValue.addProperty("userId", App.getInstance().getCurUser().getId());
			jsonValue.addProperty("op", "update_phone1");
			sendCodeBt.setClickable(false);
			if (loadingDiag != null)
				loadingDiag.show(AuthOrignalPhoneActivity.this, true);
			if (!NetUtil.checkNet(this)) {
				if (loadingDiag != null)
					loadingDiag.dismiss();

				PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
				return;
			}

			loadDataPost(method, jsonValue.toString(), 25);

		} else if (timerNumber > 0 && timerNumber < 60) {// 倒计时未结束
			PromptManager.showToast(this, timerNumber + "s");
		}
	}

	/**
	 * 定时更新60s剩余时间
	 */
	public void timerUpdate() {
		// Each call takes a new run number, and an older thread leaves its loop once timerRun
		// changes, so only the newest thread keeps ticking.
		final int myRun = ++timerRun;

		new Thread(new Runnable() {
			@Override public void run() {
				while (flag && myRun == timerRun) {

					handler.sendEmptyMessage(1);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Decrements before display, so the first tick after a request shows "(59s)" and
				// the sixtieth brings the count to 0 and resets the button.
				sendCodeBt.setText("(" + (--timerNumber) + "s)后重新发送");
				if (timerNumber <= 0) {
					flag = false;
					sendCodeBt.setText("重新发送");
					// 设为可点击
					sendCodeBt.setClickable(true);
				}
				break;
			}
		}
	};

	@Override public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
		if (loadingDiag != null)
			loadingDiag.dismiss();
		try {
			ResponseProto rp = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
			String responMethod = rp.getMethod();
			String msg = rp.getResultMsg();
			// A successful SMS reply needs no action because the countdown is already running.
			if ("smsRequestHandler".equals(responMethod) && "SUCCESS".equals(rp.getResultCode())) {

			} else if ("updateMobileRequestHandler1".equals(responMethod) && "SUCCESS".equals(rp.getResultCode())) {
				startActivity(new Intent(App.getInstance(), BindNewPhoneActivity.class));
				finish();
			} else {
				// A failed reply shows the server message when one is present; a reply that cannot
				// be read lands in the catch and shows a generic message.
				if (msg != null)
					PromptManager.showToast(App.getInstance(), msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			PromptManager.showToast(App.getInstance(), "数据有误，请返回重试");
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Clearing flag ends the countdown thread at its next check, so it stops posting to the
		// handler.
		flag = false;
		if (loadingDiag != null)
			loadingDiag.dismiss();
	}
}
