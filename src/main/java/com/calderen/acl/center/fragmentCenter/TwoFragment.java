/*
 * Shows the user's asset figures and routes taps to the asset statistics, recharge and
 * trade-record screens. init binds the views, wires all three clickable views to one shared
 * listener, and fills the three amount views once from the app-wide MoreUser. Before recharging,
 * the code checks the current user's ID card and real name and offers a verification dialog if
 * either is missing.
 */
package com.calderen.acl.center.fragmentCenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.center.CashAdvanceActivity;
import com.calderen.acl.center.RegisterRealNameActivity;
import com.calderen.acl.center.TradeRecordActivity;
import com.calderen.acl.center.ZiChanTjActivity;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.custom.ui.CustomTextView;
import com.calderen.acl.modle.MoreUser;

public class TwoFragment extends BaseFragment {

	private MoreUser moreUser;
	private LinearLayout lay_zzc;
	private CustomTextView y_myaccount_frag_accountAsset_tv2,
			y_myaccount_frag_keyong_tv2, y_myaccount_frag_frozen_tv2;

	private TextView txt_pay, txt_look_record;

	/**
	 * Static handle set in init and cleared in onDestroy, so it is null before the view is built
	 * and after destruction; readers must check for null.
	 */
	public static TwoFragment instance = null;

	@Override
	public void init(View view) {
		instance = this;

		lay_zzc = (LinearLayout) find(view, R.id.lay_zzc);
		lay_zzc.setOnClickListener(listener);

		y_myaccount_frag_accountAsset_tv2 = (CustomTextView) find(view,
				R.id.y_myaccount_frag_accountAsset_tv2);
		y_myaccount_frag_keyong_tv2 = (CustomTextView) find(view,
				R.id.y_myaccount_frag_keyong_tv2);
		y_myaccount_frag_frozen_tv2 = (CustomTextView) find(view,
				R.id.y_myaccount_frag_frozen_tv2);

		txt_pay = (TextView) find(view, R.id.txt_pay);
		txt_pay.setOnClickListener(listener);

		txt_look_record = (TextView) find(view, R.id.txt_look_record);
		txt_look_record.setOnClickListener(listener);
		// 更新资产
		updateAssets();
	}

	@Override
	public int createLayoutId() {
		return R.layout.jl_lay_center_two;
	}

	@Override
	protected void onUserVisible() {

	}

	/**
	 * 更新资产
	 */
	private void updateAssets() {
		// updateAssets runs only from init, and onUserVisible is empty, so the figures reflect
		// MoreUser as it was when the view was created. When MoreUser is null, the three views
		// keep their layout text.
		moreUser = App.getInstance().getMoreUser();
		if (moreUser != null) {
			String mySum = moreUser.getMySum().toString();
			String balcance = moreUser.getBalcance().toString();
			String ztbj = moreUser.getZtbj().toString();
			// Each value goes through CustomTextView.setLinketext. An empty string leaves the view
			// unchanged; otherwise the part up to the last dot is resized, e.g. "100.00" resizes
			// "100.".
			y_myaccount_frag_accountAsset_tv2.setLinketext(mContext, mySum);
			y_myaccount_frag_keyong_tv2.setLinketext(mContext, balcance);
			y_myaccount_frag_frozen_tv2.setLinketext(mContext, ztbj);
		}

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.lay_zzc:
				mContext.startActivity(new Intent(mContext,
						ZiChanTjActivity.class));
				break;
			case R.id.txt_pay: // 充值
				recharge();
				break;
			case R.id.txt_look_record:
				// 查看交易记录
				mContext.startActivity(new Intent(mContext,
						TradeRecordActivity.class));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 充值
	 */
	public void recharge() {
		// Both fields must be non-empty. An empty ID card or an empty real name alone shows the
		// verification dialog instead of opening the recharge screen.
		String idCardStr = App.getInstance().getCurUser().getIdCard();
		String realnameStr = App.getInstance().getCurUser().getRealname();
		if (TextUtils.isEmpty(idCardStr) || TextUtils.isEmpty(realnameStr)) {
			showConfirmShenfenDialog();
		}else{
			Intent intent = new Intent();
			intent.putExtra("reg", "");
			intent.setClass(mContext, CashAdvanceActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	
	/**
	 * 没有身份证对话框
	 */
	private void showConfirmShenfenDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("您尚未实名认证")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The flag travels inside a nested Bundle under the "bundle" extra, not as
						// a top-level extra, so the receiving screen must read it from there.
						bundle.putBoolean("isFromPersonCenter", true);
						intent.putExtra("bundle", bundle);
						intent.setClass(mContext,RegisterRealNameActivity.class);
						mContext.startActivity(intent);
					}
				});
		
		final CustomDialog updateDialog = builder.create();

		updateDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
