/*
 * Shows three ReturnPager pages in a ViewPager, each built with its own key ("hk", "tb", "jq"),
 * and three tab TextViews that switch between them. init() finds the views, sets the title and
 * listeners, then builds the page list and adapter only when NetUtil.checkNet succeeds; otherwise
 * it shows the error layout instead. The error button's click runs the same check and build again,
 * so a later retry can still fill the pager. Tab clicks restyle the tabs through setBtnBg and jump
 * straight to the matching page.
 */
package com.calderen.acl.center;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.adapter.InvestPagerlAdapter;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.base.BaseInvestPager;
import com.calderen.acl.custom.ui.ReturnPager;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

public class InvestRecordActivity extends BaseActivity{
	private List<BaseInvestPager> pagers;
	private InvestPagerlAdapter pagerAdapter;
	private int lastPosition = 0;
	private int blackColor;
	private ViewPager viewPager;
	private TextView title,tv_one,tv_two, tv_three;
	private View lay_net_error;
	private Button btn_right;
	private Button btn_net_error;
	private LinearLayout lay_net_ok;
	private ImageButton buttonLeft;
	private final String page_name="InvestRecordFragment";

	private void initView(){
		viewPager = (ViewPager)findViewById(R.id.viewpager_invest_record);
		lay_net_error = findViewById(R.id.lay_net_error);
		btn_net_error = (Button)findViewById(R.id.btn_net_error);
		lay_net_ok = (LinearLayout)findViewById(R.id.lay_net_ok);
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		title = (TextView)findViewById(R.id.txt_title);
		btn_right = (Button)findViewById(R.id.btn_right);
		tv_one = (TextView)findViewById(R.id.tv_invest_record_one);
		tv_two = (TextView)findViewById(R.id.tv_invest_record_two);
		tv_three = (TextView)findViewById(R.id.tv_invest_record_three);
	}
	
	/**
	 * Builds a new list on every call, so each successful retry replaces the old pages. The list
	 * order sets the page index that the tab clicks use: 0, 1 and 2.
	 */
	private void initPager() {
		pagers = new ArrayList<BaseInvestPager>();
		pagers.add(new ReturnPager(mContext, "hk"));
		pagers.add(new ReturnPager(mContext, "tb"));
		pagers.add(new ReturnPager(mContext, "jq"));
	}
	
	/**
	 * Must run after initView, because it and setListener use the view fields that initView fills;
	 * called earlier, these would be null.
	 */
	public void initTitle(){
		title.setText("投资记录");
		btn_right.setText("回款");
		btn_right.setVisibility(View.INVISIBLE);
		setListener();
	}
	
	public void setListener(){
		btn_net_error.setOnClickListener(listener);
		buttonLeft.setOnClickListener(listener);
		btn_right.setOnClickListener(listener);
		tv_one.setOnClickListener(listener);
		tv_two.setOnClickListener(listener);
		tv_three.setOnClickListener(listener);

		btn_net_error.setOnClickListener(listener);
		
		// Only page selection is handled, and every case is empty, so a swipe does not restyle the
		// tabs; only a click through setBtnBg does.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				switch (position) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
		});
		
		// At this point init has not yet attached an adapter, since setListener runs from
		// initTitle before the network check.
		viewPager.setCurrentItem(0);
	}
	@Override
	public int createViewId() {
		return R.layout.jl_invest_record;
	}
	@Override
	public void init() {
		initView();
		initTitle();   
		// The first tab starts enlarged and selected, but its background is not set here; setBtnBg
		// first changes the backgrounds on a tab click.
		tv_one.setTextSize(16);
		tv_one.setSelected(true);
		if (NetUtil.checkNet(mContext)) {
			initPager();
			pagerAdapter = new InvestPagerlAdapter(pagers, mContext);
			viewPager.setAdapter(pagerAdapter);
			lay_net_ok.setVisibility(View.VISIBLE);
			lay_net_error.setVisibility(View.GONE);
		}else{
			lay_net_ok.setVisibility(View.GONE);
			lay_net_error.setVisibility(View.VISIBLE);
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.tv_invest_record_one:
				setBtnBg(0);
				// Passing false switches pages without the scroll animation.
				viewPager.setCurrentItem(0, false);
				break;
			case R.id.tv_invest_record_two:
				setBtnBg(1);
				viewPager.setCurrentItem(1, false);

				break;
			case R.id.tv_invest_record_three:
				setBtnBg(2);
				viewPager.setCurrentItem(2, false);
				break;
				
			case R.id.btn_net_error:
				// Same check and build as init, plus a toast when the network is still down.
				if (NetUtil.checkNet(mContext)) {
					initPager();
					pagerAdapter = new InvestPagerlAdapter(pagers, mContext);
					viewPager.setAdapter(pagerAdapter);
					lay_net_ok.setVisibility(View.VISIBLE);
					lay_net_error.setVisibility(View.GONE);
				}else{
					lay_net_ok.setVisibility(View.GONE);
					lay_net_error.setVisibility(View.VISIBLE);
					PromptManager.showToastCentre(mContext, "网络异常");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Highlights one tab: it gets the drawable ending in _1 and white text, and the other two get
	 * the _2 drawable and color_484848. For example, setBtnBg(1) gives tv_two choukuan_1 with
	 * white text. Any position outside 0 to 2 changes nothing.
	 */
	private void setBtnBg(int position){
		if(position==0){
			tv_one.setBackgroundResource(R.drawable.huikuan_1);
			tv_two.setBackgroundResource(R.drawable.choukuan_2);
			tv_three.setBackgroundResource(R.drawable.yihuikuan_2);
			tv_one.setTextColor(getResources().getColor(R.color.white));
			tv_two.setTextColor(getResources().getColor(R.color.color_484848));
			tv_three.setTextColor(getResources().getColor(R.color.color_484848));
		}else if(position==1){
			tv_one.setBackgroundResource(R.drawable.huikuan_2);
			tv_two.setBackgroundResource(R.drawable.choukuan_1);
			tv_three.setBackgroundResource(R.drawable.yihuikuan_2);
			tv_one.setTextColor(getResources().getColor(R.color.color_484848));
			tv_two.setTextColor(getResources().getColor(R.color.white));
			tv_three.setTextColor(getResources().getColor(R.color.color_484848));
		}else if(position==2){
			tv_one.setBackgroundResource(R.drawable.huikuan_2);
			tv_two.setBackgroundResource(R.drawable.choukuan_2);
			tv_three.setBackgroundResource(R.drawable.yihuikuan_1);
			tv_one.setTextColor(getResources().getColor(R.color.color_484848));
			tv_two.setTextColor(getResources().getColor(R.color.color_484848));
			tv_three.setTextColor(getResources().getColor(R.color.white));
			
		}
	}
	
	


}
