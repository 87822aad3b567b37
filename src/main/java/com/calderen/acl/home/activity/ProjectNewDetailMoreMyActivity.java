/*
 * Shows a project's extra detail page as four panels switched by a row of tabs. On init, views are
 * bound and click handlers registered first. Then a ProjectItem and a ProjectDetailBean are read
 * from the intent and used to fill two HTML web views and an invest-record list. Every tab click
 * goes through onClick into onClickBtnSetting. That method shows exactly one of the panels
 * buss_progect_detail_btn1 to btn4 and restyles every tab, so the chosen one gets white text.
 * initView must run before initData, because initData writes into the views initView looks up.
 */
package com.calderen.acl.home.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.adapter.InvestAdapter;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.custom.ui.flingpage.MyWebView;
import com.calderen.acl.modle.ProjectDetailBean;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.utils.CommonUtil;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ProjectNewDetailMoreMyActivity extends BaseActivity implements
		View.OnClickListener{
	private TextView title;
	private ImageButton buttonLeft;
	private Button btn_project_detail,btn_risk_control,btn_rpt_schedule;
	private LinearLayout buss_progect_detail_btn1,buss_progect_detail_btn2,
	                     buss_progect_detail_btn3,buss_progect_detail_btn4,lay_vtu_capital;
	 private MyWebView  buss_progect_detail_web,detail_web;
	 private TextView txt_detail_web,txt_buss_progect_detail_web,txt_vtu_capital,txt_vtu_capital_num;
	 private ListView buss_progect_detail_Investment_list;
	 /**
	  * Stays null until initData reads it from the "detail" entry of the launching intent's
	  * bundle.
	  */
	 private ProjectItem item=null;
	 
	@Override
	public int createViewId() {
		return R.layout.jl_new_project_more_detail;
	}

	@Override
	public void init() {
		// The order matters: initData calls setText, setAdapter and loadDataWithBaseURL on fields
		// that only initView assigns.
		initView();
		initData();
	}
	private void initData(){
		// The launching intent must carry a Bundle extra named "bundle" holding a ProjectItem
		// under "detail" and a ProjectDetailBean under "moredetail"; both are used without null
		// checks.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		item = (ProjectItem) bundle.getSerializable("detail");
		ProjectDetailBean detailBean = (ProjectDetailBean) bundle.getSerializable("moredetail");
		title.setText(item.name);
		//产品详情加载
		String contentStr = item.wapContent;
		// TextUtils.isEmpty is true for both null and "", so in either case the web view is hidden
		// with GONE and the fallback text view is shown.
		if (!TextUtils.isEmpty(contentStr)) {
				// Loads the HTML string with a base URL so relative links and resources in it
				// resolve against that host; the history URL is null.
				detail_web.loadDataWithBaseURL("http://app.example", contentStr, "text/html", "utf-8", null);
				detail_web.setVisibility(View.VISIBLE);
				txt_detail_web.setVisibility(View.GONE);
		} else {
			detail_web.setVisibility(View.GONE);
			txt_detail_web.setVisibility(View.VISIBLE);
		}
		//风控说明加载
		String riskControlStr = item.companyDescription;
		// Same show-or-fallback pattern as the product content, applied to the company description
		// shown in the risk panel.
		if (!TextUtils.isEmpty(riskControlStr)) {
				buss_progect_detail_web.loadDataWithBaseURL("http://app.example", riskControlStr, "text/html", "utf-8", null);
				buss_progect_detail_web.setVisibility(View.VISIBLE);
				txt_buss_progect_detail_web.setVisibility(View.GONE);
		} else {
			buss_progect_detail_web.setVisibility(View.GONE);
			txt_buss_progect_detail_web.setVisibility(View.VISIBLE);
		}
//		投资记录
		List<ProjectDetailBean.InvestRecordItem> investList = detailBean.invests;
		// The record count goes in parentheses beside the invest tab, e.g. three records give
		// "(3)"; invests must be non-null.
		txt_vtu_capital_num.setText("("+investList.size()+")");
		InvestAdapter ivs_adapter = new InvestAdapter(this, investList);
		buss_progect_detail_Investment_list.setAdapter(ivs_adapter);
		// Called after setAdapter, so the helper works on the list with its records already
		// attached.
		CommonUtil.setListViewHeightBasedOnChildren(this, buss_progect_detail_Investment_list);
	}
	private void initView(){
		buttonLeft=(ImageButton) findViewById(R.id.imgbtn_left);
		title=(TextView)findViewById(R.id.txt_title);
		
		btn_project_detail=(Button)findViewById(R.id.btn_project_detail);
		btn_risk_control=(Button)findViewById(R.id.btn_risk_control);
		btn_rpt_schedule=(Button)findViewById(R.id.btn_rpt_schedule);
		
		lay_vtu_capital=(LinearLayout)findViewById(R.id.lay_vtu_capital);
		txt_vtu_capital=(TextView)findViewById(R.id.txt_vtu_capital);
		txt_vtu_capital_num=(TextView)findViewById(R.id.txt_vtu_capital_num);
		buss_progect_detail_btn1=(LinearLayout)findViewById(R.id.buss_progect_detail_btn1);
		buss_progect_detail_btn2=(LinearLayout)findViewById(R.id.buss_progect_detail_btn2);
		buss_progect_detail_btn3=(LinearLayout)findViewById(R.id.buss_progect_detail_btn3);
		buss_progect_detail_btn4=(LinearLayout)findViewById(R.id.buss_progect_detail_btn4);
		
		detail_web = (MyWebView) findViewById(R.id.detail_web);
		txt_detail_web = (TextView) findViewById(R.id.txt_detail_web);
		
		buss_progect_detail_web=(MyWebView)findViewById(R.id.buss_progect_detail_web);
		txt_buss_progect_detail_web=(TextView)findViewById(R.id.txt_buss_progect_detail_web);
		buss_progect_detail_Investment_list=(ListView)findViewById(R.id.buss_progect_detail_Investment_list);
		// Listeners are attached only after every findViewById above, so none of the registered
		// fields is still null.
		setListener();
		
	}
	
	/**
	 * 设置各种监听器
	 */
	private void setListener() {
		// All six views route to this activity's onClick; the four panel layouts are not
		// registered and take no clicks here.
		buttonLeft.setOnClickListener(this);
		btn_project_detail.setOnClickListener(this);
		btn_risk_control.setOnClickListener(this);
		btn_rpt_schedule.setOnClickListener(this);
		lay_vtu_capital.setOnClickListener(this);
		txt_vtu_capital.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The five tab ids all fall through to onClickBtnSetting. lay_vtu_capital and
		// txt_vtu_capital select the same invest-record tab, so tapping the label or its container
		// behaves the same.
		switch (v.getId()) {
		case R.id.btn_project_detail:
		case R.id.btn_risk_control:
		case R.id.lay_vtu_capital:
		case R.id.txt_vtu_capital:
		case R.id.btn_rpt_schedule:
			 onClickBtnSetting(v.getId()); 
			break;
		case R.id.imgbtn_left:
			finish();
			break;
		default:
			break;
			
			
		}
	}
	/**
	 * View.setBackground(Drawable) exists only from API 16, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	private void onClickBtnSetting(int regBtn){
		// Each case sets all four panels and every tab's background and text colour, so the result
		// never depends on which tab was selected before. A new tab must be styled in every case.
		switch (regBtn) {
		case R.id.btn_project_detail:
			buss_progect_detail_btn1.setVisibility(View.VISIBLE);
			buss_progect_detail_btn2.setVisibility(View.GONE);
			buss_progect_detail_btn3.setVisibility(View.GONE);
			buss_progect_detail_btn4.setVisibility(View.GONE);
			// Across the cases, the "_1" drawables mark the selected end tab and the "_2"
			// drawables an unselected one (left for project detail, right for the others).
			btn_project_detail.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_left_1));
			btn_risk_control.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
			
			lay_vtu_capital.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
			btn_rpt_schedule.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
			
			
			btn_project_detail.setTextColor(Color.WHITE);
			btn_risk_control.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			btn_rpt_schedule.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			
			// The invest tab has two text views, the label and its count, and they are always
			// recoloured together.
			txt_vtu_capital.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			txt_vtu_capital_num.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			break;
		case R.id.btn_risk_control:
			buss_progect_detail_btn2.setVisibility(View.VISIBLE);
			buss_progect_detail_btn1.setVisibility(View.GONE);
			buss_progect_detail_btn3.setVisibility(View.GONE);
			buss_progect_detail_btn4.setVisibility(View.GONE);
			btn_project_detail.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_left_2));
			// The selected risk-control tab is marked by a solid colour. In the two cases after
			// this one it gets a flat light colour, while the project-detail case gives it the
			// "_2" drawable.
			btn_risk_control.setBackgroundColor(Color.parseColor("#625aa2"));
			
			lay_vtu_capital.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
			btn_rpt_schedule.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
			

			btn_project_detail.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			btn_risk_control.setTextColor(Color.WHITE);
			btn_rpt_schedule.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			
			txt_vtu_capital.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			txt_vtu_capital_num.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			break;
		case R.id.lay_vtu_capital:
		case R.id.txt_vtu_capital:
			buss_progect_detail_btn3.setVisibility(View.VISIBLE);
			buss_progect_detail_btn1.setVisibility(View.GONE);
			buss_progect_detail_btn2.setVisibility(View.GONE);
			buss_progect_detail_btn4.setVisibility(View.GONE);
			btn_project_detail.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_left_2));
			btn_risk_control.setBackgroundColor(Color.parseColor("#f1f0fd"));
			
			lay_vtu_capital.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_1));
			btn_rpt_schedule.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
			

			btn_project_detail.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			btn_risk_control.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			btn_rpt_schedule.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			
			// Both invest-tab texts turn white only here; every other case sets them to the shared
			// dark text colour.
			txt_vtu_capital.setTextColor(Color.WHITE);
			txt_vtu_capital_num.setTextColor(Color.WHITE);
			break;
			
		case R.id.btn_rpt_schedule:
			buss_progect_detail_btn4.setVisibility(View.VISIBLE);
			buss_progect_detail_btn1.setVisibility(View.GONE);
			buss_progect_detail_btn2.setVisibility(View.GONE);
			buss_progect_detail_btn3.setVisibility(View.GONE);
			btn_project_detail.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_left_2));
			btn_risk_control.setBackgroundColor(Color.parseColor("#f1f0fd"));
			
			// When the schedule tab is chosen, the invest tab gets a flat colour instead of the
			// "_2" drawable used in the other cases.
			lay_vtu_capital.setBackgroundColor(Color.parseColor("#f1f0fd"));
			btn_rpt_schedule.setBackground(getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_1));
			

			btn_project_detail.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			btn_risk_control.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			btn_rpt_schedule.setTextColor(Color.WHITE);
			
			txt_vtu_capital.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			txt_vtu_capital_num.setTextColor(getResources().getColor(R.color.cs_text_black484848));
			break;
			
			
		}
	}

}
