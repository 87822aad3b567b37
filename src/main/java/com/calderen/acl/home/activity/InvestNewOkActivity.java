/*
 * Shows the payment-success screen for an item passed in as a NewDetailBean. init finishes every
 * activity in InvestManagers.activityList and stores this screen in the static instance. It then
 * looks up the views and fills them from the intent's bundle. Every button closes the screen, and
 * the details button opens InvestRecordActivity first. Page start and end go to Umeng analytics
 * under page_name.
 */
package com.calderen.acl.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.center.InvestRecordActivity;
import com.calderen.acl.modle.NewDetailBean;
import com.calderen.acl.utils.InvestManagers;
import com.calderen.acl.utils.ui.DDTextView;

/**   
 *    
 * @Description: 投资回调 
 */
public class InvestNewOkActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in init and cleared in onDestroy, so it is non-null only while this screen is alive.
	 */
	public static InvestNewOkActivity instance=null;
	
	/**
	 * Both Umeng page calls use this name, so the start and end events pair up.
	 */
	private final String page_name = "InvestNewOkActivity";
	private TextView title;
	private TextView invest_ok_text;
	private DDTextView btn_invest_idok;
	private ImageButton buttonLeft;
	private TextView y_ok_buss_name;
	private TextView txt_ok_invest_money;
	private TextView btn_invest_again;
	private String resultMsg="";
	private NewDetailBean item=null;
	private TextView txt_ok_revenue;
	@Override
	public int createViewId() {
		return R.layout.jl_invest_ok;
	}

	@Override
	public void init() {
		// Finishes each activity in the shared list before this screen registers itself.
		for(Activity activity : InvestManagers.activityList){
			activity.finish();
		}
		instance = this;
		setContentView(R.layout.jl_invest_ok);
		initView();
		// Must follow initView, because it fills the views that initView finds.
		initData();
	}
	
	/**
	 * Requires a bundle under "bundle" with a NewDetailBean under "detail", or the lookups or
	 * getName throw. A null money value prints as "null" through the concatenation.
	 */
	public void initData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		resultMsg = bundle.getString("resultMsg");
		item=(NewDetailBean) bundle.getSerializable("detail");
		String money = bundle.getString("money");
		String revenue = bundle.getString("revenue");
		y_ok_buss_name.setText(item.getName());
		txt_ok_invest_money.setText(""+money);
		invest_ok_text.setText(resultMsg);
		txt_ok_revenue.setText(revenue);
	}

	public void initView() {
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		title = (TextView) findViewById(R.id.txt_title);
		btn_invest_idok = (DDTextView) findViewById(R.id.btn_invest_idok);
		y_ok_buss_name=(TextView) findViewById(R.id.y_ok_buss_name);
		txt_ok_invest_money=(TextView) findViewById(R.id.txt_ok_invest_money);
		invest_ok_text=(TextView) findViewById(R.id.invest_ok_text);
		btn_invest_again=(TextView) findViewById(R.id.btn_invest_again);
		txt_ok_revenue=(TextView) findViewById(R.id.txt_ok_revenue);
		
	
		title.setText("支付成功");
		
		setListener();

	}

	private void setListener() {
	
		buttonLeft.setOnClickListener(this);
		btn_invest_idok.setOnClickListener(this);
		btn_invest_again.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the record list and then closes this screen.
		case R.id.btn_invest_idok://查看详情
			this.startActivity(new Intent(this,InvestRecordActivity.class));
			finish();
			break;
		case R.id.btn_invest_again://重新投资
			finish();
			break;
		case R.id.imgbtn_left://返回
			// instance refers to this same screen between init and onDestroy, so this closes the
			// current page.
			instance.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(page_name); 
	}
	@Override
	public void onPause() {
		// Ends the page timing that onResume started under the same page_name.
		super.onPause();
		MobclickAgent.onPageEnd(page_name); 
	}
}
