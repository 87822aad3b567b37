/*
 * Shows six asset amounts of the current user. They are read once from App's MoreUser when the
 * activity is initialised, and no request is made here. A public static instance refers to the
 * live activity from init until onDestroy.
 */
package com.calderen.acl.center;

import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.MoreUser;

/**
 * 资产统计
 */

public class ZiChanTjActivity extends BaseActivity{
	private TextView title;
	private TextView txt_keyong,txt_zaitou,txt_txdj,
	txt_tzdj,txt_sfq,txt_heji;
	public static ZiChanTjActivity instance ;
	@Override
	public int createViewId() {
		return R.layout.lay_zctj;
	}

	@Override
	public void init() {
		instance = this;
		initView();
	}

	private void initView() {
		title = (TextView)findViewById(R.id.txt_title);
		title.setText("资产统计");
		txt_keyong = (TextView)findViewById(R.id.txt_keyong);//可用余额
		txt_zaitou = (TextView)findViewById(R.id.txt_zaitou);//待收金额
		txt_txdj = (TextView)findViewById(R.id.txt_txdj);//提现冻结
		txt_tzdj = (TextView)findViewById(R.id.txt_tzdj);//投资冻结
		txt_sfq = (TextView)findViewById(R.id.txt_sfq);//数风起金额
		txt_heji = (TextView)findViewById(R.id.txt_heji);//总资产
		// With no MoreUser held, every amount view keeps its layout text.
		MoreUser user  = App.getInstance().getMoreUser();
		if (user!=null) {
			// An amount is written only when it differs from the exact strings "0" and "0.00", so
			// "0.0" would still be shown. Each getter must return non-null because equals is
			// called on its result. The same test repeats for all six amounts.
			if (user.getBalcance().equals("0")||user.getBalcance()=="0"||user.getBalcance().equals("0.00")) {
				
			}else{
				txt_keyong.setText(user.getBalcance());
			}
			
			if (user.getZtbj().equals("0")||user.getZtbj()=="0"||user.getZtbj().equals("0.00")) {
				
			}else{
				txt_zaitou.setText(user.getZtbj());
			}
			
			if (user.getTzdj().equals("0")||user.getTzdj()=="0"||user.getTzdj().equals("0.00")) {
				
			}else{
				txt_tzdj.setText(user.getTzdj());
			}
			
			if (user.getTxdj().equals("0")||user.getTxdj()=="0"||user.getTxdj().equals("0.00")) {
				
			}else{
				txt_txdj.setText(user.getTxdj());
			}
			
			if (user.getPersonalMoney().equals("0")||user.getPersonalMoney()=="0"||user.getPersonalMoney().equals("0.00")) {
				
			}else{
				txt_sfq.setText(user.getPersonalMoney());
			}
			
			if (user.getMySum().equals("0")||user.getMySum()=="0"||user.getMySum().equals("0.00")) {
				
			}else{
				txt_heji.setText(user.getMySum());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
