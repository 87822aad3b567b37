/*
 * Lets the user set a transaction password by typing it twice, checks it locally and sends it to
 * the server as setCashPwdRequestHandler. requestDealPwd validates the input and starts the
 * request through BaseActivity's loadDataPost. The reply comes back to onSuccess. On success,
 * onSuccess marks the cached user as having a password, saves the user to SharedPreferences and
 * closes the screen.
 */
package com.calderen.acl.center;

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
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * 设置交易密码
 *
 */
public class SetDealPwdActivity extends BaseActivity {
	private String page_name = "SetDealPwdActivity";
	private ImageButton back;
	private TextView title,inputTip;
	private EditText orignalPwdEt;
	private EditText confirmPwdEt;
	private Button commitBt;
	private LoadingDialogUtil loadingDiag;
	private User user;
	/**
	 * Method name echoed by the last reply; onSuccess compares it to recognise the password reply.
	 */
	private String method;

	@Override
	public int createViewId() {
		return R.layout.y_set_dealpwd;
	}

	@Override
	public void init() {
		loadingDiag=new LoadingDialogUtil();
		user = App.getInstance().getCurUser();

		title = (TextView) findViewById(R.id.txt_title);
		title.setText("设置交易密码");
		
		inputTip = (TextView) findViewById(R.id.id_input_tip);
		
		back = (ImageButton) findViewById(R.id.imgbtn_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetDealPwdActivity.this.finish();
			}
		});

		orignalPwdEt = (EditText) findViewById(R.id.set_dealpwd_psw_input);
		// The rules tip is visible only while the first password field has focus.
		orignalPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputTip.setVisibility(View.VISIBLE);
				}else{
					inputTip.setVisibility(View.GONE);
				}
			}
		});

		confirmPwdEt = (EditText) findViewById(R.id.set_dealpwd_repsw_input);

		commitBt = (Button) findViewById(R.id.set_dealpwd_confirm_button);
		commitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDealPwd();
			}
		});

	}

	protected void requestDealPwd() {
		// Both inputs are trimmed, so leading or trailing spaces are neither checked nor sent.
		String orignalPwd = orignalPwdEt.getText().toString().trim();
		String confirmPwd = confirmPwdEt.getText().toString().trim();

		if (TextUtils.isEmpty(orignalPwd) || TextUtils.isEmpty(confirmPwd)) {
			PromptManager.showToast(App.getInstance(), "输入不能为空");
		} else {
			// Allows 8 to 16 characters drawn from digits, letters and the listed symbols. The
			// lookaheads reject input made only of digits, only of uppercase, only of lowercase or
			// only of symbols, so "abcd1234" passes while "12345678" and "abcdefgh" fail.
			String regex = "^(?![0-9]+$)^(?![A-Z]+$)(?![a-z]+$)(?![`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]+$)[0-9A-Za-z[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]]{8,16}$";
			if (!orignalPwd.matches(regex)) {
				
				String toastPwd = getResources().getString(R.string.toast_setdealpwd_dealpassword_description);
				PromptManager.showToast(this, toastPwd);
				
			} else if (!orignalPwd.equals(confirmPwd)) {
				PromptManager.showToastCentre(this, "两次输入不一致");
			}else{
				// The dialog is shown before the network check, so the offline branch and
				// onSuccess each dismiss it.
				loadingDiag.show(this, true);
				String method = "setCashPwdRequestHandler";
				JsonObject jsonValue = new JsonObject();
				jsonValue.addProperty("cashPwd", orignalPwd);
				jsonValue.addProperty("userId", user.getId());
				
				if (!NetUtil.checkNet(SetDealPwdActivity.this)) {
					if (loadingDiag != null) {
						loadingDiag.dismiss();
					}
					PromptManager.showToast(SetDealPwdActivity.this, "无法连接服务器，请检查网络或返回重试");
				} else {
					// The reply is delivered to onSuccess.
					loadDataPost(method, jsonValue.toString(), 15);
				}
			}
			
		}
	}

	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers,
			String url, int actionId) {
		// The dialog is dismissed first so that no branch below leaves it open.
		if (loadingDiag != null) {
			loadingDiag.dismiss();
		}

		if (jsonResult == null) {
			PromptManager.showToastCentre(App.getInstance(), "暂无数据");
		} else {
			ResponseProto proto = GsonUtils.json2Bean(jsonResult,
					ResponseProto.class);
			method = proto.getMethod();
			String msg = proto.getResultMsg();

			// Success needs both the echoed method and a SUCCESS code; any other reply toasts
			// resultMsg.
			if ("setCashPwdRequestHandler".equals(method)&&"SUCCESS".equals(proto.getResultCode())) {
				// The password itself is not stored. A marker value goes into cashPassword, and
				// the whole user is saved as JSON under "user".
				user.setCashPassword("haveSetDealPwd");
				SharedPreferencesUtils.saveString(App.getInstance(), "user",
						GsonUtils.bean2Json(user));
				PromptManager.showToastCentre(App.getInstance(), "设置成功");
				this.finish();
			} else {
				PromptManager.showToastCentre(App.getInstance(), msg);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Dismissing here keeps the dialog from staying attached to the destroyed window.
		if (loadingDiag != null) {
			loadingDiag.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
