/*
 * Screen that moves the account to a new phone number after SMS verification. The send button
 * checks for an 11-character number, starts a 60-second countdown and posts an SMS request; the
 * next button rejects the currently saved number and an empty code, then posts the change.
 * onSuccess tells the two replies apart by the method name in the response, and on a successful
 * change saves the returned user to preferences and App, then finishes. The countdown is a
 * background thread that posts a message each second to a handler that updates the button.
 */
package com.calderen.acl.center;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * 绑定新手机号
 *
 */
public class BindNewPhoneActivity extends BaseActivity implements
android.view.View.OnClickListener {
	private ImageButton back;     //返回
	private Button sendCodeBt;    //发送验证码
	private Button nextBt;        //下一步
	private EditText telInputEt;
	private EditText codeInputEt;
	private String userTel;        //手机号码
	private String telCode;        //验证码
	/**
	 * Seconds left before another code may be requested; 0 means no countdown is running.
	 */
	private int timerNumber = 0; // 计时器
	/**
	 * Keeps the countdown thread looping; the handler clears it when timerNumber reaches 0.
	 */
	protected boolean flag = false; // 倒计时进行中标志
	private LoadingDialogUtil loadingDiag;
	private String method;

	@Override
	public int createViewId() {
		return R.layout.y_bind_new_phone;
	}

	@Override
	public void init() {
		back = (ImageButton) findViewById(R.id.y_bind_newphone_back_bt);
		sendCodeBt = (Button) findViewById(R.id.y_bind_newphone_send_code_bt);
		nextBt = (Button) findViewById(R.id.y_bind_newphone_next_button);
		telInputEt = (EditText) findViewById(R.id.y_bind_newphone_tel_input);
		codeInputEt = (EditText) findViewById(R.id.y_bind_newphone_code_input);
		loadingDiag = new LoadingDialogUtil();
		setonListener();

	}

	private void setonListener() {
		nextBt.setOnClickListener(this);
		sendCodeBt.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.y_bind_newphone_back_bt:
				finish();
				break;
			case R.id.y_bind_newphone_send_code_bt: // 发送验证码
				sendCode();
				break;
			case R.id.y_bind_newphone_next_button: // 下一步
				doNext();
				break;
		}
	}

	/**
	 * 发送验证码获取验证码
	 */
	private void sendCode() {
		userTel = telInputEt.getText().toString();
		// Only length is checked here: any 11-character text passes.
		if (TextUtils.isEmpty(userTel) || userTel.length() != 11) {
			PromptManager.showToastCentre(this, "请正确填写手机号");
		} else {
			requestTelCode();
		}
	}

	private void doNext() {

		userTel = telInputEt.getText().toString();
		telCode = codeInputEt.getText().toString();
		if (TextUtils.isEmpty(userTel) || userTel.length() != 11) {
			PromptManager.showToastCentre(this, "请正确填写手机号");
			return;
		}
		// Compares with the number saved under "phoneNumber" at the last successful change, so
		// re-binding the same number is refused.
		if(userTel.equals(SharedPreferencesUtils.getString(this, "phoneNumber", ""))){
			PromptManager.showToastCentre(this, "该账号已存在");
			return;
		}
		if (TextUtils.isEmpty(telCode)) {
			PromptManager.showToastCentre(this, "验证码不能为空");
			return;
		} else {
			requestData();
		}

	}

	private void requestTelCode() {
		// A new request starts only when no countdown runs; during a countdown the remaining
		// seconds are shown instead, e.g. "42s".
		if (timerNumber == 0) {
			flag = true;
			timerNumber = 60;
			timerUpdate();
			String method = "smsRequestHandler";
			JsonObject jsonValue = new JsonObject();
			jsonValue.addProperty("phone", userTel);
			jsonValue.addProperty("userId", App.getInstance().getCurUser().getId());
			jsonValue.addProperty("op", "update_phone2");
			// The button stays disabled until the handler re-enables it at the end of the
			// countdown.
			sendCodeBt.setClickable(false);
			if (loadingDiag != null) {
				loadingDiag.show(this, true);
			}
			if (!NetUtil.checkNet(this)) {
				if (loadingDiag != null) {
					loadingDiag.dismiss();
				}
				PromptManager.showToast(this,
						"无法连接服务器，请检查网络或返回重试");
			} else {
				// Action id 25 marks the SMS request and 26 the update, but onSuccess routes by
				// the response method name, not by these ids.
				loadDataPost(method, jsonValue.toString(),
						25);
			}
		} else if (timerNumber > 0 && timerNumber < 60) {
			PromptManager.showToast(this, timerNumber + "s");
		}

	}
	//绑定新手机号
	private void requestData() {
		String method = "updateMobileRequestHandler2";
		JsonObject jsonValue = new JsonObject();
		jsonValue.addProperty("newMobileNumber", userTel);
		jsonValue.addProperty("authCode", telCode);
		jsonValue.addProperty("userId",  App.getInstance().getCurUser().getId());

		if (loadingDiag != null) {
			loadingDiag.show(this, true);
		}
		if (!NetUtil.checkNet(this)) {
			if (loadingDiag != null) {
				loadingDiag.dismiss();
			}
			PromptManager.showToast(this,
					"无法连接服务器，请检查网络或返回重试");
		} else {
			loadDataPost(method, jsonValue.toString(),
					26);
		}

	}

	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {

			if ((loadingDiag != null)) {
				loadingDiag.dismiss();
			}

			// A null reply only dismisses the dialog; an SMS success needs no action, and other
			// failures show resultMsg when it is not empty.
			if (jsonResult != null) {
				ResponseProto proto = GsonUtils.json2Bean(jsonResult,
						ResponseProto.class);
				method = proto.getMethod();
				if ("SUCCESS".equals(proto.getResultCode()) && "smsRequestHandler".equals(proto.getMethod())) {
					// 验证码已发送，无需处理
				}else if ("SUCCESS".equals(proto.getResultCode()) && "updateMobileRequestHandler2".equals(proto.getMethod())) {
					String resultJson = proto.getResult();
					User	user = GsonUtils.json2Bean(resultJson, User.class);
					// Saves the new number, username and full user JSON, plus the photo URL when
					// present, then sets the user in App so the rest of the app sees the changed
					// account.
					SharedPreferencesUtils.saveString(App.getInstance(),
							"phoneNumber", userTel);
					SharedPreferencesUtils.saveString(App.getInstance(),
							"username", user.getUsername());
					SharedPreferencesUtils.saveString(App.getInstance(),
							"user", resultJson);
					String photoUrl = user.getPhoto();
					if (photoUrl != null) {
						SharedPreferencesUtils.saveString(App.getInstance(),
								"photoUrl", photoUrl);
					}
					App.getInstance().setCurUser(user);
					PromptManager.showToast(App.getInstance(), "绑定成功!");
					finish();
				} else if (!TextUtils.isEmpty(proto.getResultMsg())) {
					PromptManager.showToast(App.getInstance(), proto.getResultMsg());
				}
	
			}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDiag != null) {
			loadingDiag.dismiss();
		}
	}

	public void timerUpdate() {
		// 开启计时线程，开始倒计时
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (flag) {
					// Sends message 1 about once per second while flag is true; the UI is changed
					// only in the handler.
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
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Pre-decrements, so starting from 60 the first tick shows 59 and the 60th
					// tick reaches 0, which stops the loop and restores the button.
					sendCodeBt.setText("(" + (--timerNumber) + "s)后重新发送");

					if (timerNumber <= 0) { // 倒计时结束
						flag = false;
						sendCodeBt.setText("重新发送");
						sendCodeBt.setClickable(true);
					}
					break;
			}
		};
	};
}
