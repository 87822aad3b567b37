/*
 * Static screen with the fixed title "提现细则"; its only control is the back button, which closes the
 * screen through the static instance.
 */
package com.calderen.acl.center;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;

public class AdvancedetailActivity extends BaseActivity
{
	
	/**
	 * Set in init and cleared in onDestroy; the click listener finishes the screen through it, so
	 * it must not be null while the screen is shown.
	 */
	public static AdvancedetailActivity instance=null;
	
	private TextView title;
	private ImageButton buttonLeft;
	
	@Override
	public int createViewId() {
		return R.layout.jl_advc_detail;
	}

	@Override
	public void init() {
		instance = this;
		initView();
	}
	
	private void initView(){
		title = (TextView)findViewById(R.id.txt_title);
		buttonLeft = (ImageButton)findViewById(R.id.imgbtn_left);
		
		title.setText("提现细则");
		
		setListener();
	}
	
	
	private void setListener(){
		buttonLeft.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.imgbtn_left:
					instance.finish();
					break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
