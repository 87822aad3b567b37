/*
 * Shows the logged-in user's account page. It first fills the views from the account data kept in
 * App, then reloads by posting message 1 to centerHandler, which calls loadDataPost with the
 * current user id. The reply reaches loadParseSuccess, which accepts only a SUCCESS result of
 * method userCenterNewHandler. It parses the same JSON into MoreUser, CenterBean and the optional
 * personalMoneySub, saves it under "moreUser" and in App, and calls showAccount. showAccount
 * redraws portrait, safety level, money fields and the red-envelope button and replaces the three
 * child fragments.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.center.fragmentCenter.OneFragment;
import com.calderen.acl.center.fragmentCenter.ThreeFragment;
import com.calderen.acl.center.fragmentCenter.TwoFragment;
import com.calderen.acl.modle.CenterBean;
import com.calderen.acl.modle.MoreUser;
import com.calderen.acl.modle.PersonalMoneySubBean;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * 我的账户：头像、私房钱、安全等级、资产，嵌入 One/Two/ThreeFragment，以及各账户页面入口。
 */
public class CenterFragment extends BaseFragment implements View.OnClickListener {

	public static CenterFragment instance = null;
	/** 非空表示账户数据已加载 */
	public CenterBean center;
	public MoreUser morecenter;
	public ImageView img_portrait;
	public DisplayImageOptions options;
	/** 私房钱红包 */
	public Button btn_img_hb;
	/** 私房钱：账户数据中的 personalMoneySub，没有私房钱时为 null */
	private PersonalMoneySubBean pmsb;
	private TextView txt_safe_level, txt_zrsy, txt_interest, txt_dsje;

	/** 消息1：重新加载账户数据 */
	public Handler centerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && App.getInstance().getCurUser() != null) {
				// The body is built by concatenation with single quotes, e.g. user id 42 gives
				// {'userId':'42'}.
				loadDataPost("centerHandler", "{'userId':'" + App.getInstance().getCurUser().getId() + "'}", 1);
			}
		}
	};

	@Override
	public int createLayoutId() {
		return R.layout.lay_center_main;
	}

	@Override
	public void init(View view) {
		instance = this;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new CircleBitmapDisplayer(Color.WHITE, 5))//圆形头像
				.build();
		img_portrait = find(view, R.id.img_portrait);
		btn_img_hb = find(view, R.id.btn_img_hb);
		txt_safe_level = find(view, R.id.txt_safe_level);
		txt_zrsy = find(view, R.id.txt_center_zrsy);
		txt_interest = find(view, R.id.txt_center_interest);
		txt_dsje = find(view, R.id.txt_center_dsje);
		// Each id must exist in lay_center_main, since a null from findViewById would throw on
		// setOnClickListener.
		int[] ids = {R.id.img_portrait, R.id.btn_img_hb, R.id.txt_safe_level, R.id.row_center_info,
				R.id.row_safety, R.id.row_bank, R.id.row_invest_record, R.id.row_payback_plan,
				R.id.row_payback_calendar, R.id.row_friends, R.id.row_cash, R.id.row_trade, R.id.row_more};
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		// 先显示上次保存的账户数据
		showAccount(App.getInstance().getMoreUser());
	}

	@Override
	public void onResume() {
		super.onResume();
		// 首次显示及从其他页面（如私房钱）返回时重新加载
		if (!isHidden()) {
			centerHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onUserVisible() {
		// img_portrait is set only in init, so a visibility change before the view exists sends
		// nothing.
		if (img_portrait != null) {
			centerHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void loadParseSuccess(ResponseProto responseProto, int actionId, String url, Map<String, String> header) {
		// Any other method, a non-SUCCESS code or a missing result leaves the screen and stored
		// data unchanged.
		if (responseProto == null || !"userCenterNewHandler".equals(responseProto.getMethod())
				|| !"SUCCESS".equals(responseProto.getResultCode()) || responseProto.getResult() == null) {
			return;
		}
		String result = responseProto.getResult();
		morecenter = GsonUtils.json2Bean(result, MoreUser.class);
		center = GsonUtils.json2Bean(result, CenterBean.class);
		// Read from the raw JSON tree so a missing key and an explicit null both give pmsb null,
		// which hides the red-envelope button.
		JsonElement sub = new JsonParser().parse(result).getAsJsonObject().get("personalMoneySub");
		pmsb = sub == null || sub.isJsonNull() ? null : GsonUtils.json2Bean(sub.toString(), PersonalMoneySubBean.class);
		// The raw JSON and the parsed MoreUser are what init shows next time before the reload
		// answers.
		SharedPreferencesUtils.saveString(mContext, "moreUser", result);
		App.getInstance().setMoreUser(morecenter);
		showAccount(morecenter);
	}

	private void showAccount(MoreUser moreUser) {
		User user = App.getInstance().getCurUser();
		if (user != null) {
			String photo = user.getPhoto();
			// An empty photo path passes null, which the options turn into the default head image;
			// otherwise the path is appended to the server address.
			ImageLoader.getInstance().displayImage(TextUtils.isEmpty(photo) ? null : "http://api.example" + photo, img_portrait, options);
		}
		setSafeLevel();
		// Without account data the money fields and the red-envelope button keep their current
		// state.
		if (moreUser != null) {
			txt_zrsy.setText(money(moreUser.getZrsy()));
			txt_interest.setText(money(moreUser.getMyInvestsInterest()));
			txt_dsje.setText(money(moreUser.getDsje()));
			btn_img_hb.setVisibility(pmsb != null ? View.VISIBLE : View.GONE);
		}
		// getChildFragmentManager throws when the fragment is not attached; each pass replaces all
		// three children with new instances.
		if (isAdded()) {
			// The child pages read the account (TwoFragment) or load their lists in init.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.center_two, new TwoFragment())
					.replace(R.id.center_three, new ThreeFragment())
					.replace(R.id.center_one, new OneFragment())
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 安全等级（同 SafetyAuthenActivity）：低：未实名认证，或交易密码与手势密码均未设置；
	 * 高：已实名认证、设置交易密码、设置手势密码、绑定邮箱；中：其余情况。
	 */
	public void setSafeLevel() {
		User user = App.getInstance().getCurUser();
		if (user == null || txt_safe_level == null) {
			return;
		}
		boolean gesture = App.getInstance().getLockPatternUtils().savedPatternExists();
		String rank = "中";
		// Example: real name set, no cash password, gesture saved: not low (the gesture covers the
		// missing password), not high (no cash password), so 中.
		if (TextUtils.isEmpty(user.getRealname()) || (TextUtils.isEmpty(user.getCashPassword()) && !gesture)) {
			rank = "低";
		} else if (!TextUtils.isEmpty(user.getCashPassword()) && gesture && !TextUtils.isEmpty(user.getEmail())) {
			rank = "高";
		}
		txt_safe_level.setText("安全等级：" + rank);
	}

	private static String money(String s) {
		// The literal text "null" counts as empty, so it shows 0.00; any other string is shown as
		// received.
		return TextUtils.isEmpty(s) || "null".equals(s) ? "0.00" : s;
	}

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		switch (v.getId()) {
			case R.id.img_portrait:
				target = SelectPhotoAc.class;
				break;
			case R.id.btn_img_hb:
				// Without personal-money data the click does nothing.
				if (pmsb == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("pmsb", pmsb);
				Intent intent = new Intent(mContext, SiFangQianActivity.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				return;
			case R.id.txt_safe_level:
			case R.id.row_safety:
				target = SafetyAuthenActivity.class;
				break;
			case R.id.row_center_info:
				target = CenterInfoActivity.class;
				break;
			case R.id.row_bank:
				target = MyBindBanksActivity.class;
				break;
			case R.id.row_invest_record:
				target = InvestRecordActivity.class;
				break;
			case R.id.row_payback_plan:
				target = InvestPaybacActivity.class;
				break;
			case R.id.row_payback_calendar:
				target = PaybackActivity.class;
				break;
			case R.id.row_friends:
				target = FriendsActivity.class;
				break;
			case R.id.row_cash:
				Intent cash = new Intent(mContext, CashAdvanceActivity.class);
				cash.putExtra("reg", "");
				startActivity(cash);
				return;
			case R.id.row_trade:
				target = TradeRecordActivity.class;
				break;
			case R.id.row_more:
				target = MorePagerActivity.class;
				break;
		}
		// Ids not handled above leave target null and open nothing.
		if (target != null) {
			startActivity(new Intent(mContext, target));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
