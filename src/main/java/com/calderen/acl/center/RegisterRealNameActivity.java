/*
 * Collects a name and an 18-character ID card number, checks the ID format locally and submits
 * both as investorAddRequestHandler. On success it stores the returned user JSON in shared
 * preferences and as App's current user. That update is what lets the real-name check in
 * RechargeFragment pass on the next attempt.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.graphics.Paint;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The layout and the views must be bound before the isFromPersonCenter flag is read in init.
 */
public class RegisterRealNameActivity extends BaseActivity {
	
	private final String page_name = "RegisterRealNameFragment";

	private ImageButton backIb;
	private EditText nameEt , idNumberEt , dealPwdEt;
	private Button confirm;
	private TextView check_tv;
	
	private LoadingDialogUtil loadingDiag;
	private String nameStr , IDCardStr , cashPassword_one;
	private String method;
	
	private Pattern p18;//验证身份证号码（18位）的正则
	
	public static RegisterRealNameActivity instance = null;
	
	private boolean isFromPersonCenter;
	
	@Override
	public int createViewId() {
		return R.layout.y_register_realname;
	}
	
	@Override
	public void init() {
		
		instance = this;
		loadingDiag = new LoadingDialogUtil();
		
		initViews();
		// The launching intent must carry a Bundle extra named bundle; RechargeFragment supplies
		// one with the flag set to true.
		isFromPersonCenter = getIntent().getBundleExtra("bundle").getBoolean("isFromPersonCenter");
		// Matches 18 characters: a six-digit region starting 1-9, a four-digit year starting 1-9,
		// month 01-12, a day made of 0-2 plus a digit or 30/31, three digits, then a digit or X.
		// For example, 123456199001011234 matches.
		p18 = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$");
		
	}
	
	private void initViews() {
		backIb = (ImageButton) findViewById(R.id.y_register_realname_back_ib);
		nameEt = (EditText) findViewById(R.id.y_register_realname_name_et);
		idNumberEt = (EditText) findViewById(R.id.y_register_realname_idnumber_et);
		dealPwdEt = (EditText) findViewById(R.id.y_register_realname_dealpwd_et);
		confirm = (Button) findViewById(R.id.y_register_realname_confirm_bt);
		check_tv = (TextView) findViewById(R.id.check_tv);
		check_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		confirm.setOnClickListener(listener);
		backIb.setOnClickListener(listener);
		check_tv.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_tv:
				Intent inte = new Intent(RegisterRealNameActivity.this, AgreenmentWebActivity.class);
				inte.putExtra("title", "身份认证授权承诺书");
				inte.putExtra("itemId", "");
				inte.putExtra("loanId", "");
				inte.putExtra("type", "auth");
				startActivity(inte);
				break;
			case R.id.y_register_realname_back_ib:
				finish();
				break;
			case R.id.y_register_realname_confirm_bt:
				submitContent();
				break;

			default:
				break;
			}
		}
	};
	
	/***
	 * 用户实名信息提交服务器
	 * */
	private void submitContent() {

		nameStr = nameEt.getText().toString().trim();
		IDCardStr = idNumberEt.getText().toString().trim();

		if (TextUtils.isEmpty(nameStr)) {
			PromptManager.showToast(RegisterRealNameActivity.this, "姓名不能为空");
		} else if (TextUtils.isEmpty(IDCardStr)) {
			PromptManager.showToast(RegisterRealNameActivity.this, "身份证号不能为空");
			
		}else {

			// Upper-casing lets a lowercase x check character pass the pattern and be sent
			// upper-cased.
			String s = IDCardStr.toUpperCase();//X小写的统一转成大写
			Matcher m18 = p18.matcher(s);
			if (!m18.matches())
				PromptManager.showToast(RegisterRealNameActivity.this, "身份证号格式有误");
			else {
				
				User curUser = App.getInstance().getCurUser();
				
				String method = "investorAddRequestHandler";
				JsonObject parameter = new JsonObject();
				parameter.addProperty("userId", String.valueOf(curUser.getId()));
				parameter.addProperty("realname", nameStr);
				parameter.addProperty("idCard", s);
				parameter.addProperty("mobile", "mobileNumber");
				parameter.addProperty("email", "email");
				parameter.addProperty("cashPassword", "");
				String jsonValue = parameter.toString();
				
				loadingDiag.show(RegisterRealNameActivity.this, true);
				if(!NetUtil.checkNet(RegisterRealNameActivity.this)){
					if (loadingDiag != null) {
						loadingDiag.dismiss();
					}
					PromptManager.showToast(RegisterRealNameActivity.this, "无法连接服务器，请检查网络或返回重试");
				}else{
					// Action id 16. onSuccess ignores the id and handles only replies whose method
					// is investorAddRequestHandler.
					this.loadDataPost(method, jsonValue, 16);
				}

			}
		}
	}
	
	/**
	 * A null body, or a reply for any other method, is ignored and leaves the loading dialog
	 * showing.
	 */
	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers, String url,
			int actionId) {
		if (null != jsonResult) {
			
			ResponseProto proto = GsonUtils.json2Bean(jsonResult,
					ResponseProto.class);
			method = proto.getMethod();
			if ("investorAddRequestHandler".equals(method)) {
				if (loadingDiag != null) {
					loadingDiag.dismiss();
				}
				
				String msg = proto.getResultMsg();

				// 判断是否成功
				if ("SUCCESS".equals(proto.getResultCode())) {
					String resultJson = proto.getResult();
					if (resultJson != null) {
						PromptManager.showToast(RegisterRealNameActivity.this, "认证成功");
						// 更新用户信息
						User user = GsonUtils.json2Bean(resultJson, User.class);
						// Stores the user JSON under the key user and updates App, so later checks
						// of getIdCard and getRealname see the new values.
						SharedPreferencesUtils.saveString(RegisterRealNameActivity.this,
								"user", resultJson);
						App.getInstance().setCurUser(user);
						// The screen closes itself only when opened with the flag set; otherwise
						// it stays open after the success toast.
						if(isFromPersonCenter){
							finish();
						}
					} else {
						PromptManager.showToast(RegisterRealNameActivity.this, msg);
					}
				} else {
					PromptManager.showToast(RegisterRealNameActivity.this, msg);
				}
				
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clears the static reference to this screen.
		instance = null;
		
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
