/*
 * Lets the signed-in user either bind an e-mail address or replace an existing one, showing one of
 * two layouts chosen by the boolean "reg_mail" in the "bundle" extra. A button press hides the
 * keyboard, trims and checks the input with CommonUtil.checkMail, then builds a JSON body with the
 * current user's id and sends it through loadDataPost from BaseActivity. The reply arrives in
 * onSuccess, which shows a dialog on a SUCCESS result code and otherwise toasts the server's
 * message, then closes the loading dialog. The static instance field points at the live activity
 * from init until onDestroy and serves as the toast context.
 */
package com.calderen.acl.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.AclDialog;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.Map;

public class SetMailActivity extends BaseActivity {

	/** 当前界面实例 */
	public static SetMailActivity instance = null;

	/**
	 * Single address typed in the bind layout.
	 */
	private EditText tv_mail;
	/**
	 * Current address typed in the modify layout; it is sent as oldEmail.
	 */
	private EditText tv_mail_1;
	private EditText tv_mail_2;

	/**
	 * Created in initView; it is shown before each request and dismissed either on the offline
	 * check or in onSuccess.
	 */
	private LoadingDialogUtil lding = null;

	/**
	 * Exactly one of these two containers is visible, depending on reg_mail.
	 */
	private LinearLayout lay_setmail;
	private LinearLayout lay_modifymail;

	/** 设置邮箱按钮 */
	private Button y_auth_mail_next_button;

	/** 修改邮箱_确定按钮 */
	private Button y_auth_mail_next_button_2;

	/** 返回按钮 */
	private ImageButton imgbtn_left;

	/** 标题栏 */
	private TextView txt_title;

	@Override
	public int createViewId() {
		return R.layout.activity_set_mail;
	}

	/**
	 * The launching intent must carry a Bundle under "bundle", or getBoolean is called on null.
	 * initView must run before setListener, because the listeners are attached to views looked up
	 * there.
	 */
	@Override
	public void init() {
		instance = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// Bundle.getBoolean gives false for a missing key, which selects the modify layout.
		boolean reg_mail = bundle.getBoolean("reg_mail");
		initView(reg_mail);
		setListener();
		inintData();
	}

	private void initView(boolean reg_mail) {
		lding = new LoadingDialogUtil();
		lay_setmail = (LinearLayout) findViewById(R.id.lay_setmail);
		lay_modifymail = (LinearLayout) findViewById(R.id.lay_modifymail);
		if (reg_mail) {
			lay_setmail.setVisibility(View.VISIBLE);
			lay_modifymail.setVisibility(View.GONE);
		} else {
			lay_modifymail.setVisibility(View.VISIBLE);
			lay_setmail.setVisibility(View.GONE);
		}
		// Views in both layouts are looked up whatever reg_mail is, so both confirm buttons get
		// the listener even when their layout is hidden.
		tv_mail_1 = (EditText) findViewById(R.id.tv_mail_1);
		tv_mail_2 = (EditText) findViewById(R.id.tv_mail_2);
		y_auth_mail_next_button_2 = (Button) findViewById(R.id.y_auth_mail_next_button_2);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		txt_title = (TextView) findViewById(R.id.txt_title);
		tv_mail = (EditText) findViewById(R.id.tv_mail);
		y_auth_mail_next_button = (Button) findViewById(R.id.y_auth_mail_next_button);
	}

	private void setListener() {
		y_auth_mail_next_button.setOnClickListener(listener);
		imgbtn_left.setOnClickListener(listener);
		y_auth_mail_next_button_2.setOnClickListener(listener);
	}

	private void inintData() {
		txt_title.setText("邮箱认证");
	}

	// / <summary>
	// / 绑定邮箱的接口调用
	// / </summary>
	// / <param name="_mail">_mail.</param>
	private void bindMail(String _mail) {
		String method = "bindEmailRequestHandlerImpl";
		JsonObject parameter = new JsonObject();
		// The current user must be set, since getId is called on it without a check.
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		parameter.addProperty("email", _mail);
		// The dialog is shown before the network check, so the offline branch must dismiss it
		// again.
		lding.show(this, true);
		if (!NetUtil.checkNet(this)) {
			if (lding != null)
				lding.dismiss();
			PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
		} else {
			// onSuccess does not look at the action id, so bind and modify replies are handled the
			// same way.
			loadDataPost(method, parameter.toString(), 17);
		}
	}

	// / <summary>
	// / 修改邮箱
	// / </summary>
	// / <param name="_oldmail">旧邮箱.</param>
	// / <param name="_newmail">新邮箱.</param>
	private void modifyMail(String _oldmail, String _newmail) {
		String method = "updateEmailRequestHandlerImpl";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		parameter.addProperty("oldEmail", _oldmail);
		parameter.addProperty("newEmail", _newmail);
		lding.show(this, true);
		if (!NetUtil.checkNet(this)) {
			if (lding != null)
				lding.dismiss();
			PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
		} else {
			loadDataPost(method, parameter.toString(), 18);
		}
	}

	/** 监听 */
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.y_auth_mail_next_button_2:
				// The focused view supplies the window token needed to hide the keyboard, so
				// nothing is hidden when no view has focus.
				if (SetMailActivity.this.getCurrentFocus() != null) {
					((InputMethodManager) SetMailActivity.this
					        .getSystemService(Context.INPUT_METHOD_SERVICE))
					        .hideSoftInputFromWindow(SetMailActivity.this
					                .getCurrentFocus().getWindowToken(),
					                InputMethodManager.HIDE_NOT_ALWAYS);
				}
			{
				String old_mail = tv_mail_1.getText().toString().trim();
				String new_mail = tv_mail_2.getText().toString().trim();
				boolean flag_old = CommonUtil.checkMail(old_mail);
				boolean flag_new = CommonUtil.checkMail(new_mail);
				// Both addresses must pass. Otherwise the first problem found is reported: empty
				// old address, then empty new address, then invalid. For example, an invalid old
				// "abc" with an empty new address gives the prompt for the new address.
				if (flag_old && flag_new) {
					modifyMail(old_mail, new_mail);
				} else {
					if (TextUtils.isEmpty(old_mail)) {
						PromptManager.showToastCentre(
								SetMailActivity.instance, "请输入原邮箱地址");
					} else if (TextUtils.isEmpty(new_mail)) {
						PromptManager.showToastCentre(
								SetMailActivity.instance, "请输入新邮箱地址");
					} else {
						PromptManager
								.showToastCentre(SetMailActivity.instance,
										"邮箱地址输入错误");
					}
				}
			}

				break;
			case R.id.y_auth_mail_next_button:
				if (SetMailActivity.this.getCurrentFocus() != null) {
					((InputMethodManager) SetMailActivity.this
					        .getSystemService(Context.INPUT_METHOD_SERVICE))
					        .hideSoftInputFromWindow(SetMailActivity.this
					                .getCurrentFocus().getWindowToken(),
					                InputMethodManager.HIDE_NOT_ALWAYS);
				}
			{
				// Trimmed so that surrounding spaces neither fail the check nor reach the server.
				String mail = tv_mail.getText().toString().trim();
				boolean flag = CommonUtil.checkMail(mail);
				if (flag) {
					bindMail(mail);
				} else {
					// An empty field gets its own prompt; any other text that fails checkMail gets
					// the generic error.
					if (TextUtils.isEmpty(mail)) {
						PromptManager.showToastCentre(
								SetMailActivity.instance, "请输入邮箱地址");
					} else {
						PromptManager.showToastCentre(
								SetMailActivity.instance, "邮箱地址输入错误");
					}
				}
			}
				break;
			case R.id.imgbtn_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/** 销毁 */
	@Override
	protected void onDestroy() {
		// Clearing the static reference stops it from holding a destroyed activity.
		super.onDestroy();
		instance = null;
	}

	/* 集成类回调方法 */
	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers,
	        String url, int id) {
		// Only a non-null body is parsed; the dismiss below is also inside this check.
		if (jsonResult != null) {
			ResponseProto resulProto = GsonUtils.json2Bean(jsonResult,
			        ResponseProto.class);
			// The constant is placed first so a null result code falls to the else branch instead
			// of throwing.
			if ("SUCCESS".equals(resulProto.getResultCode())) {
				AclDialog.showAclDialog(SetMailActivity.this, "温馨提示",
				        getResources().getString(R.string.set_mail_message),
				        "mail", false);
			} else {
				PromptManager.showToast(this, resulProto.getResultMsg());
			}
			if (lding != null)
				lding.dismiss();
		}
	}

}
