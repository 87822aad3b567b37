/*
 * Lets the user create or edit a delivery address. init takes an optional AddressBean from the
 * intent, and initView prefills the four fields from it. Tapping the region field opens
 * SelectCityAndLocalActivity. Submitting shows a loading dialog and calls addOrSavePerson, which
 * validates the fields and posts a userAddressNewHandler "save" request. On a SUCCESS reply,
 * onSuccess asks a live InvestDaMiActivity to reload its address and then closes this screen. A
 * failed reply shows the server message and leaves the form open.
 */
package com.calderen.acl.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.center.SelectCityAndLocalActivity;
import com.calderen.acl.modle.AddressBean;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.Map;

public class DaMiAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private LoadingDialogUtil lding = null;
	/**
	 * Static handle to the live form, set in init and cleared in onDestroy; the back button
	 * finishes through it.
	 */
	public static DaMiAddressActivity instance = null;
	private ImageButton buttonLeft;// 左上角返回按钮
	private TextView title;// 标题

	private TextView id_login_button;//提交
	private TextView txt_name;//收货人
	private TextView txt_phone;//手机号
	/**
	 * Region field; tapping it opens the city and area picker instead of accepting typed text.
	 */
	public TextView txt_shq;//所在区
	private TextView txt_xxdz;//地址
	/**
	 * The address being edited, or null for a new one; it decides both the prefilled fields and
	 * the id sent on save.
	 */
	private AddressBean addressBean;
	@Override
	public int createViewId() {
		return R.layout.jl_address;
	}
	@Override
	public void init() {
		instance = this;
		// Reset first so that an intent without the bundle means a new address.
		addressBean=null;
		Bundle bundle=getIntent().getBundleExtra("bundle");
		if(bundle!=null){
			addressBean=(AddressBean) bundle.getSerializable("addressBean");
		}
		this.initView();
	}

	// 初始化视图
	public void initView() {

		lding = new LoadingDialogUtil();

		// 标题栏组件
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		// 标题
		title = (TextView) findViewById(R.id.txt_title);
		// 提交
		id_login_button = (TextView) findViewById(R.id.id_login_button);

		txt_name = (TextView) findViewById(R.id.txt_name);

		txt_phone = (TextView) findViewById(R.id.txt_phone);

		txt_shq = (TextView) findViewById(R.id.txt_shq);

		txt_xxdz = (TextView) findViewById(R.id.txt_xxdz);
	// Prefills only when an existing address was passed in; a new address starts with the layout's
	// empty fields.
	if(addressBean!=null){
		txt_name.setText(addressBean.getReceiver());
		txt_phone.setText(addressBean.getPhone());
		txt_shq.setText(addressBean.getAreaAdr());
		txt_xxdz.setText(addressBean.getAddress());
	}
		title.setText("设置收货人信息");


		setListener();

	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		id_login_button.setOnClickListener(this);
		txt_shq.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.txt_shq:
				Intent intentLocal = new Intent();
				// Tells SelectCityAndLocalActivity it was opened from the address form through
				// extra reg="address".
				intentLocal.putExtra("reg", "address");
				intentLocal.setClass(DaMiAddressActivity.this,
						SelectCityAndLocalActivity.class);
				startActivity(intentLocal);
				break;
			case R.id.id_login_button:
				// The dialog is shown before validation, so every early return in addOrSavePerson
				// must dismiss it.
				lding.show(this, true);
				addOrSavePerson();
				break;
			case R.id.btn_invest_again:
				this.finish();
				break;
			case R.id.imgbtn_left:
				instance.finish();
				break;
			default:
				break;
		}
	}
	/**
	 * 发送userAddressNewHandler请求
	 * */
	private void addOrSavePerson() {
		String method = "userAddressNewHandler";

		JsonObject parameter = new JsonObject();
		// With no current user, userId is sent as an empty string rather than skipped.
		if (App.getInstance().getCurUser() == null) {
			parameter.addProperty("userId","");
		}else{
		parameter.addProperty("userId", App.getInstance().getCurUser().getId().toString());}
		parameter.addProperty("mh", "save");
		// id carries the edited address's id, or an empty string when no address was passed in.
		if(addressBean!=null){
			parameter.addProperty("id", addressBean.getId());
		}else{
			parameter.addProperty("id", "");
		}
		// Fields are checked in the order receiver, phone, region, detail. The first empty one
		// shows a toast and aborts with nothing posted. For example, a filled name with a blank
		// phone shows "请输入联系人电话" (please enter the contact phone).
		if (TextUtils.isEmpty(txt_name.getText().toString())) {

			PromptManager.showToast(DaMiAddressActivity.this, "请输入联系人姓名");
			lding.dismiss();
			return;
		} else {
			parameter.addProperty("receiver", txt_name.getText().toString());
		}
		if (TextUtils.isEmpty(txt_phone.getText().toString())) {

			PromptManager.showToast(DaMiAddressActivity.this, "请输入联系人电话");
			lding.dismiss();
			return;
		} else {
			parameter.addProperty("phone", txt_phone.getText().toString());
		}
		if (TextUtils.isEmpty(txt_shq.getText().toString())) {

			PromptManager.showToast(DaMiAddressActivity.this, "请输入联系人省份");
			lding.dismiss();
			return;
		} else {
			parameter.addProperty("areaAdr", txt_shq.getText().toString());
		}
		if (TextUtils.isEmpty(txt_xxdz.getText().toString())) {

			PromptManager.showToast(DaMiAddressActivity.this, "请输入联系人详细地址");
			lding.dismiss();
			return;
		} else {
			parameter.addProperty("address", txt_xxdz.getText().toString());
		}
		// Posts under command id 50; the reply arrives in onSuccess.
		loadDataPost(method, parameter.toString(), 50);
	}

	@Override
	public void onSuccess(String result, Map<String, String> header,
						  String url, int cmdID) {

		ResponseProto response = GsonUtils.json2Bean(result,
				ResponseProto.class);

		String resultMsg = response.getResultMsg();
		// A reply with no result code, or one for another method, is ignored apart from dismissing
		// the dialog.
		if (response.getResultCode() != null) {
			if ("userAddressNewHandler"
					.equals(response.getMethod())) {

				if (response.getResultCode().equals("SUCCESS")) {

					// On success, the purchase screen, if still open, reloads its address before
					// this form closes.
					if(InvestDaMiActivity.instance!=null){
						InvestDaMiActivity.instance.getAdressDataNet();
					}

					finish();
				} else {
					// On failure the server's resultMsg is shown and the form stays open for
					// another try.
					PromptManager.showToast(this, resultMsg);
				}

			}
		}
		// Runs for every reply, so the dialog shown on submit is always closed.
		if (lding != null)
			lding.dismiss();
	}
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	private final String page_name = "DaMiAddressActivity";
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(page_name);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(page_name);
	}
}
