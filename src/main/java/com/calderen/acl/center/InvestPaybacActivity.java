/*
 * Shows the repayment plan screen: it sets the title and adds one RepayBackPlanFragment to
 * lay_payback_container.
 */
package com.calderen.acl.center;

import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;

/**
 * 回款计划：标题栏加 RepayBackPlanFragment。
 */
public class InvestPaybacActivity extends BaseActivity {

	public static InvestPaybacActivity instance = null;

	@Override
	public int createViewId() {
		return R.layout.jl_invest_payback;
	}

	@Override
	public void init() {
		instance = this;
		((TextView) findViewById(R.id.txt_title)).setText("回款计划");
		// Only on a fresh start; after recreation the FragmentManager restores the fragment, and
		// adding again would put a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.lay_payback_container, new RepayBackPlanFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
