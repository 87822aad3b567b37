/*
 * Shows the shipping and logistics status of one order. init calls initView, which binds the
 * views, creates the loading dialog and sets the back listener, and then initData, which shows the
 * dialog and posts a logisticsInformationRequestHandler request for the order id passed in the
 * intent. The reply arrives asynchronously in onSuccess. On success it is parsed into an
 * AddressStateBean and written to the labels by setData. The dialog is dismissed for every reply.
 */
package com.calderen.acl.home.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.AddressStateBean;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NumberFormatUtil;

import java.util.Map;

public class AddressStateActivity extends BaseActivity implements
		View.OnClickListener {
	private LoadingDialogUtil lding = null;
	/**
	 * Static handle to the live screen, set in init and cleared in onDestroy; the back button
	 * finishes through it.
	 */
	public static AddressStateActivity instance = null;
	private ImageButton buttonLeft;// 左上角返回按钮
	private TextView title;// 标题

	private TextView pro_name;//产品名称
	private TextView txt_name;//收货人
	private TextView txt_phone;//手机号
	private TextView txt_address;//地址
	private TextView txt_prg_status;//发货状态
	private TextView txt_prg_date;//发货时间
	private TextView txt_prg_info;//物流信息

	@Override
	public int createViewId() {
		return R.layout.jl_fahuo_status;
	}
	@Override
	public void init() {
		instance = this;
		// initView must run before initData, because initData calls show on the loading dialog
		// that initView creates.
		this.initView();
		initData();
	}

	// 初始数据
	public void initData() {
		lding.show(this, true);
		// The order id arrives under the intent extra key "loanId" and is sent to the server as
		// investId.
		String investId = getIntent().getStringExtra("loanId");

		logisticsInformation(investId);
		
	}

	// 初始化视图
	public void initView() {

		lding = new LoadingDialogUtil();

		// 标题栏组件
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		
		//标题
		title = (TextView) findViewById(R.id.txt_title);

		//产品名称
		pro_name = (TextView) findViewById(R.id.pro_name);
		//收货人
		txt_name = (TextView) findViewById(R.id.txt_name);
		//手机号

		txt_phone = (TextView) findViewById(R.id.txt_phone);
		//地址
		txt_address = (TextView) findViewById(R.id.txt_address);
		//发货状态

		txt_prg_status = (TextView) findViewById(R.id.txt_prg_status);
		//发货时间
		txt_prg_date = (TextView) findViewById(R.id.txt_prg_date);
		//物流信息

		txt_prg_info = (TextView) findViewById(R.id.txt_prg_info);


		title.setText("物流信息");


		setListener();

	}
	/*
	 * 发送logisticsInformationRequestHandler 物流信息
	 * **/
	private void logisticsInformation(String investId) {
		String method = "logisticsInformationRequestHandler";

		JsonObject parameter = new JsonObject();

		// Reads the id of the current user from App, so a user must be set before this screen
		// opens.
		parameter.addProperty("userId", App.getInstance().getCurUser().getId().toString());
		parameter.addProperty("investId", investId);
		// Posts the JSON body under command id 51; the reply comes back through onSuccess.
		loadDataPost(method, parameter.toString(), 51);
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.imgbtn_left:
				instance.finish();
				break;
			default:
				break;
		}
	}
	@Override
	public void onSuccess(String result, Map<String, String> header,
						  String url, int cmdID) {

		ResponseProto response = GsonUtils.json2Bean(result,
				ResponseProto.class);

		// Only a SUCCESS reply for this request's method fills the screen; any other reply leaves
		// the labels as laid out.
		if ("SUCCESS".equals(response.getResultCode())) {
			if ("logisticsInformationRequestHandler"
					.equals(response.getMethod())) {

				String responseData = response.getResult();

				if (responseData != null) {

					AddressStateBean addressStateBean=GsonUtils.json2Bean(responseData, AddressStateBean.class);
					setData(addressStateBean);
				}
			}
		}
		// Runs for every reply, successful or not, so the dialog shown in initData is always
		// closed.
		if (lding != null)
			lding.dismiss();
	}
	/****
	 * 设置数据
	 * ***/
	private void setData(AddressStateBean addressStateBean) {

		pro_name.setText(addressStateBean.getGoodsName());
		txt_name.setText(addressStateBean.getReceiver());
		// The phone number is masked by NumberFormatUtil before display.
		txt_phone.setText(NumberFormatUtil.hidePhoneNumber(addressStateBean.getPhone()));
		// Region and street are joined with one space, so region "A" and street "B" show as "A B".
		txt_address.setText(addressStateBean.getAreaAdr()+" "+addressStateBean.getAddress());
		// An exact status of "未发货" (not shipped) gets index_text_coler; any other status gets the
		// blue yx_color2A9AFF.
		if(addressStateBean.getOrderStatus().equals("未发货")){
		txt_prg_status.setTextColor(getResources().getColor(R.color.index_text_coler));}else{
			txt_prg_status.setTextColor(getResources().getColor(R.color.yx_color2A9AFF));
		}
		txt_prg_status.setText(addressStateBean.getOrderStatus());
		txt_prg_date.setText(addressStateBean.getDeliveryTime());
		// The tracking number line is added only when orderId is non-empty; otherwise only the
		// courier company is shown.
		if(TextUtils.isEmpty(addressStateBean.getOrderId())){
			txt_prg_info.setText("物流公司："+addressStateBean.getLogisticalCompany());
		}else{
		txt_prg_info.setText("物流公司："+addressStateBean.getLogisticalCompany()+"\n物流单号："+addressStateBean.getOrderId());}
	}
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	private final String page_name = "AddressStateActivity";
	/**
	 * onResume and onPause pair Umeng page start and end under page_name, so each visible period
	 * is timed.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(page_name);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(page_name);
	}
}
