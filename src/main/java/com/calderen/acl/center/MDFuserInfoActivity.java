/*
 * Edits one field of the current user's profile on one screen, chosen by the "reg" string in the
 * intent's "bundle" extra: "qq", "weChat" or "homeAddress". initView sets the input type for that
 * field and pre-fills its current value from App's current user, or shows a hint. Save sends reg
 * as "type" and the typed text as "value" to "editUserRequestHandler" through loadDataPost. On a
 * SUCCESS reply, onSuccess stores the returned user JSON, updates App's current user and closes
 * the screen. The static instance points at the live activity from init until onDestroy.
 */
package com.calderen.acl.center;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * 编辑资料专用 填写 微信、qq 和通讯地址的 统一界面
 */
public class MDFuserInfoActivity extends BaseActivity{
	private LoadingDialogUtil loadingDiag;
	private TextView title;
	private String reg;
	private TextView bt_save;
	private EditText id_input_data;
	public static MDFuserInfoActivity instance;

	@Override
	public int createViewId() {
		return  R.layout.lay_mdf_userinfo;
	}
	@Override
	public void init() {
		instance=this;
		Bundle b = getIntent().getBundleExtra("bundle");
		// The caller must supply a "bundle" extra holding "reg"; initView calls reg.equals with no
		// null check.
		reg= b.getString("reg");
		initView();
	}

	private void initView() {
		if (loadingDiag == null) {
			loadingDiag = new LoadingDialogUtil();
		}
		title = (TextView) findViewById(R.id.txt_title);
		title.setText("填写信息");
		bt_save = (TextView) findViewById(R.id.bt_save);
		bt_save.setOnClickListener(listener);

		id_input_data = (EditText)findViewById(R.id.id_input_data);
		// The current user is dereferenced below without a null check, unlike in getDataNet, so a
		// user must be set before this screen opens.
		User user = App.getInstance().getCurUser();
		if(reg.equals("qq")){
			id_input_data.setInputType(InputType.TYPE_CLASS_NUMBER);
			// A stored literal "null" string counts as no value, so the hint is shown instead of
			// the text "null".
			if(!TextUtils.isEmpty(user.getQq())&& !user.getQq().equals("null")){
				id_input_data.setText(user.getQq());
			}else {
				id_input_data.setHint("请填写QQ号码");
			}


		} else if(reg.equals("weChat")){
			// The weChat branch keeps the default input type and only makes sure the characters
			// stay visible.
			id_input_data.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			if(!TextUtils.isEmpty(user.getWeChat())&& !user.getWeChat().equals("null")){
				id_input_data.setText(user.getWeChat());
			}else {
				id_input_data.setHint("请填写微信号码");
			}
		}else if(reg.equals("homeAddress")){
			// Any other reg value leaves the field without a pre-filled value or hint, but save
			// still sends that reg as the type.
			id_input_data.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			if(!TextUtils.isEmpty(user.getHomeAddress())&& !user.getHomeAddress().equals("null")){
				id_input_data.setText(user.getHomeAddress());
			}else {
				id_input_data.setHint("请填写通讯地址");
			}
		}

	}
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.bt_save://保存
					String inputData= id_input_data.getText().toString();
					// Only null or zero-length text is blocked, so input made only of spaces is
					// still sent.
					if(TextUtils.isEmpty(inputData)){
						PromptManager.showToastCentre(mContext, "请点击输入");
					}else{
						getDataNet();
					}
					break;

				default:
					break;
			}
		}
	};



	private void getDataNet() {
		// The dialog opened here is closed in onSuccess or onError.
		loadingDiag.show(MDFuserInfoActivity.this, true);
		String method = "editUserRequestHandler";
		JsonObject bodyObject = new JsonObject();
		if(App.getInstance().getCurUser()==null){
			// With no current user, the request goes out with an empty userId.
			bodyObject.addProperty("userId", "");
		}else{
			bodyObject.addProperty("userId", App.getInstance().getCurUser().getId().toString());
		}
		bodyObject.addProperty("type", reg);
		bodyObject.addProperty("value", id_input_data.getText().toString());
		// The action id is passed along, but onSuccess tells replies apart by the method name, not
		// by actionId.
		loadDataPost(method, bodyObject.toString(), 0X2B);
	}
	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers,
						  String url, int actionId) {
		ResponseProto data = new ResponseProto();
		data = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		String responMethod = data.getMethod();
		// A SUCCESS reply for another method, or with a null result, only closes the dialog and
		// leaves the screen open.
		if ("SUCCESS".equals(data.getResultCode())) {
			if ("editUserRequestHandler".equals(responMethod)) {
				String result = data.getResult();
				if (result != null) {
					User user = GsonUtils.json2Bean(result, User.class);
					// The raw result string is saved under "user", which keeps the stored copy the
					// same as the parsed user set next.
					SharedPreferencesUtils.saveString(mContext, "user", result);
					App.getInstance().setCurUser(user);
					PromptManager.showToastCentre(mContext, "保存成功");
					finish();
				}
			}
		} else {
			PromptManager.showToastCentre(mContext, data.getResultMsg());
		}
		// This still runs after finish(), because finish does not end the method.
		if (loadingDiag != null) {
			loadingDiag.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it does not keep the destroyed activity.
		instance=null;
	}
	@Override
	public void onError(String errorMsg, String url, int actionId) {
		super.onError(errorMsg, url, actionId);
		if(loadingDiag!=null){
			loadingDiag.dismiss();
		}
	}



}
