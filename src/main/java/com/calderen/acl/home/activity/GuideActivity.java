/*
 * Shows a swipeable introduction of four full-screen images. From the last one, a button opens the
 * main screen. onCreate sets the layout and finds the pager and button. init then builds the image
 * pages and adapter and calls setListener, which attaches the button and page-change handlers.
 */
package com.calderen.acl.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	private ViewPager viewPager;
	
	private Button join;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_guide);

		viewPager = (ViewPager) findViewById(R.id.viewPager_guide);
		join = (Button) findViewById(R.id.imageView_guide_join);
		init();
	}

	/** * 初始化 */
	private void init() {
		// Pages appear in the order they are added, so the fourth image sits at index 3.
		List<View> list = new ArrayList<View>();
		ImageView guideImg01 = new ImageView(this);
		guideImg01.setBackgroundResource(R.drawable.guide1);
		list.add(guideImg01);

		ImageView guideImg02 = new ImageView(this);
		guideImg02.setBackgroundResource(R.drawable.guide2);
		list.add(guideImg02);

		ImageView guideImg03 = new ImageView(this);
		guideImg03.setBackgroundResource(R.drawable.guide3);
		list.add(guideImg03);
		
		ImageView guideImg04 = new ImageView(this);
		guideImg04.setBackgroundResource(R.drawable.guide4);
		list.add(guideImg04);

		GuidePagerAdapter adapter = new GuidePagerAdapter(list);

		viewPager.setAdapter(adapter);
		setListener();
	}

	private void setListener() {
		join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing after starting MainActivity keeps the guide out of the back stack. The
				// transition call comes after both so the slide animation applies to this switch.
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// show the join button only on the last page
				if(position == 3){
					join.setVisibility(View.VISIBLE);
				}else{
					join.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	private final String page_name = "GuideActivity";
	
	@Override
	public void onResume() {	
		super.onResume();
		// Page and session tracking are reported in matching pairs with the calls in onPause.
		MobclickAgent.onPageStart(page_name);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {	
		super.onPause();
		MobclickAgent.onPageEnd(page_name);
		MobclickAgent.onPause(this);
	}
}
