/*
 * Runs the top-up flow: it loads the user's bank card, checks real-name status and the amount,
 * asks the server to calculate the fee, requests a payment order and hands that order to the
 * payment SDK. All server replies arrive in onSuccess, which branches on the reply's method name
 * and result code, not on the action id. The chain is strictly ordered: the card lookup fills
 * bankCard, the fee reply fills feeBean and immediately calls rechargeNow, and the order reply
 * starts the SDK. The SDK reports back through mHandler.
 */
package com.calderen.acl.center;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.MobileSecurePayer;
import com.yintong.pay.utils.PayOrder;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.custom.ui.KeyboardLayout;
import com.calderen.acl.modle.BandCard;
import com.calderen.acl.modle.CalculateFeeBean;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增充值fragment
 * 
 */
public class RechargeFragment extends BaseFragment {
	/*** 单例对象 */
	public static RechargeFragment instance = null;
	/***
	 * 银行卡提示文字s
	 */
	private TextView cardTip;
	private View thisView;
	/***
	 * 充值金额
	 */
	private EditText et_money;
	/**
	 * 确认
	 */
	private TextView confirm;
	/***
	 * 自定义键盘
	 */
	private KeyboardLayout keyLayout;

	/** 用于进度条 */
	private LoadingDialogUtil loadingDiag;
	/** 银行卡信息 */
	private BandCard bankCard;
	private final String page_name = "RechargeFragment";

	/*** 充值信息 */
	private CalculateFeeBean feeBean;

	/** 充值银行卡图标 */
	private ImageView re_icon_bank;
	/** 充值银行卡 */
	private TextView re_bank_no;
	/** 充值银行名称 */
	private TextView re_bank_name;

	/** 没有银行卡号 显示输入银行卡号 */
	private LinearLayout my_iscards_no_lay;
	/** 输入银行卡号 */
	private EditText my_cards_no;

	@Override
	public int createLayoutId() {
		return R.layout.jl_recharge;
	}

	/**
	 * 充值记录
	 */
	private TextView txt_recharge_record;

	/***
	 * 温馨提示
	 */
	private TextView txt_tishi;
	/**** 订单信息 */
	private PayOrder order;

	/**
	 * Runs once the layout is inflated. It publishes the static instance used by the real-name
	 * dialog, creates the loading dialog if it does not exist yet, then binds the views before
	 * initData starts the card request.
	 */
	@Override
	public void init(View view) {
		thisView = view;
		instance = this;
		if (loadingDiag == null) {
			loadingDiag = new LoadingDialogUtil();
		}
		initView();
		initData();
	}

	/**
	 * Shows a dialog that cannot be cancelled. Its only button closes CashAdvanceActivity when
	 * that screen is alive, so every payment outcome and card-lookup error ends the host screen.
	 */
	protected void shwodialog(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (CashAdvanceActivity.instance != null)
					CashAdvanceActivity.instance.finish();
			}
		});
		CustomDialog updateDialog = builder.create();
		updateDialog.setCancelable(false);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}

	@Override
	protected void onUserVisible() {

	}

	public void initView() {
		cardTip = (TextView) thisView.findViewById(R.id.id_card_detail);
		et_money = (EditText) thisView.findViewById(R.id.et_recharge_money);
		keyLayout = (KeyboardLayout) thisView.findViewById(R.id.kbl_withdrawals);
		confirm = (TextView) thisView.findViewById(R.id.button_recharge_confirm);
		re_icon_bank = (ImageView) thisView.findViewById(R.id.re_icon_bank);
		re_bank_name = (TextView) thisView.findViewById(R.id.re_bank_name);
		re_bank_no = (TextView) thisView.findViewById(R.id.re_bank_no);
		my_iscards_no_lay = (LinearLayout) thisView.findViewById(R.id.my_iscards_no_lay);
		my_cards_no = (EditText) thisView.findViewById(R.id.my_cards_no);
		txt_recharge_record = (TextView) thisView.findViewById(R.id.txt_recharge_record);
		txt_tishi = (TextView) thisView.findViewById(R.id.txt_tishi);
		// Must run after every findViewById above, because initTitle uses et_money and setListener
		// uses confirm and the text links.
		initTitle();
	}

	/**
	 * 加载银行卡信息
	 */
	private void initData() {
		String method = "sdkBankCardRequestHandler";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());

		loadingDiag.show(mContext, true);
		// Action id 8. The reply is recognised in onSuccess by the method name
		// sdkBankCardRequestHandler.
		this.loadDataPost(method, parameter.toString(), 8);

	}

	private void initTitle() {
		et_money.setHint(R.string.recharge_money_100);
		setListener();
	}

	/*** 监听事件 */
	private void setListener() {
		confirm.setOnClickListener(listener);
		txt_recharge_record.setOnClickListener(listener);
		txt_tishi.setOnClickListener(listener);

	}

	/**** 监听事件处理 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 充值记录
				case R.id.txt_recharge_record:
					Intent intent = new Intent();
					intent.putExtra("reg", "chong");
					intent.setClass(getActivity(), CashAdvanceRecordActivity.class);
					mContext.startActivity(intent);
					break;
				// 温馨提示
				case R.id.txt_tishi:
					Intent inte = new Intent(getActivity(), AgreenmentWebActivity.class);
					inte.putExtra("title", "充值温馨提示");
					inte.putExtra("itemId", "");
					inte.putExtra("loanId", "");
					inte.putExtra("type", "rechargeTips");
					startActivity(inte);
					break;

				// Recharging needs both an ID card number and a real name on the current user; if
				// either is empty, the user is offered RegisterRealNameActivity instead.
				case R.id.button_recharge_confirm:
					// 判断实名认证
					String idCardStr = App.getInstance().getCurUser().getIdCard();
					String realnameStr = App.getInstance().getCurUser().getRealname();
					if (TextUtils.isEmpty(idCardStr) || TextUtils.isEmpty(realnameStr)) {
						showConfirmShenfenDialog();
					} else {
						query();
					}
					break;
				default:
					break;
			}
		}
	};

	/***
	 * 连连支付：
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = createHandler();

	/**
	 * Receives the payment SDK's result. Only what == 1 is handled, matching the code passed to
	 * pay in onSuccess; msg.obj is the SDK's JSON result string.
	 */
	private Handler createHandler() {
		return new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
					// 支付结果回调
					case 1: {
						JSONObject objContent = BaseHelper.string2JSON(strRet);
						String retCode = objContent.optString("ret_code");
						String retMsg = objContent.optString("ret_msg");
						// A return code of 0000 shows the success dialog only when result_pay is
						// SUCCESS; any other result_pay with 0000 shows nothing.
						if ("0000".equals(retCode)) {
							String resulPay = objContent.optString("result_pay");
							// 支付结果 支付成功时相应的参数
							if ("SUCCESS".equalsIgnoreCase(resulPay)) {
								shwodialog("充值申请已提交成功！\n等待银行确认(预计30分钟内到账)");
							}
						} else if ("2008".equals(retCode)) {

							// 支付结果
							String resulPay = objContent.optString("result_pay");
							if ("PROCESSING".equalsIgnoreCase(resulPay)) {
								shwodialog(objContent.optString("ret_msg"));
							}
						} else {
							shwodialog(retMsg);
						}

					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Replies are matched in order against method and code pairs. For example,
	 * sdkBankCardRequestHandler with DATA_NOT_FIND only reveals the card-number field. Any reply
	 * not matched by an earlier branch, including a failed fee or recharge call, hides both card
	 * views, disables confirm and toasts the message. A successful fee reply whose result is null
	 * does nothing at all.
	 */
	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers, String url,
			int actionId) {
		if (null == jsonResult) {
			PromptManager.showToastCentre(mContext, "暂时没有数据");
			if (loadingDiag != null) {
				loadingDiag.dismiss();
			}
		} else {
			ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
			// 错误信息
			String resultMsg = proto.getResultMsg();
			if (resultMsg == null) {
				resultMsg = "暂时没有数据";
			}
			// No null check is needed here, because init always creates loadingDiag before any
			// request is sent.
			loadingDiag.dismiss();
			// 判断是否成功
			if ("SUCCESS".equals(proto.getResultCode())
					&& "calculateFeeRequestHandler".equals(proto.getMethod())) {
				String result = proto.getResult();
				if (result != null) {
					feeBean = GsonUtils.json2Bean(result, CalculateFeeBean.class);
					rechargeNow();
				}

			} else if ("sdkBankCardRequestHandler".equals(proto.getMethod())
					&& "SUCCESS".equals(proto.getResultCode())) {
				ArrayList<BandCard> list = new ArrayList<BandCard>();
				try {
					JSONArray ary = new JSONArray(proto.getResult());
					for (int i = 0; i < ary.length(); i++) {
						list.add(GsonUtils.json2Bean(ary.getJSONObject(i).toString(),
								BandCard.class));
					}
					// Only the first card in the returned array is used.
					bankCard = list.get(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (bankCard != null) {
					// A card with neither an agreement number nor a card number counts as unbound.
					// my_iscards_no_lay holds the bound-card display, so it is hidden and the
					// manual card-number field is shown instead.
					if (TextUtils.isEmpty(bankCard.getNoAgree())
							&& TextUtils.isEmpty(bankCard.getCardNo())) {
						// 未绑定银行卡，显示输入银行卡号
						my_iscards_no_lay.setVisibility(View.GONE);
						my_cards_no.setVisibility(View.VISIBLE);
					} else {
						// 已经绑定银行卡
						my_iscards_no_lay.setVisibility(View.VISIBLE);
						my_cards_no.setVisibility(View.GONE);
						String bank_card = bankCard.getBankNo();
						// The helper returns the icon's drawable resource id as a string, keyed by
						// the upper-cased bank code, and it is parsed back to an int here.
						re_icon_bank.setBackgroundResource(Integer.valueOf(CommonUtil
								.getBankNameOrIcon(mContext, bank_card.trim().toUpperCase(), "icon")));
						re_bank_name.setText(CommonUtil.getBankNameOrIcon(mContext,
								bank_card.trim().toUpperCase(), "name"));
						// The card number is shown masked; the full number is still kept in
						// bankCard and later sent to the server.
						re_bank_no.setText(NumberFormatUtil.hideBankNumber(bankCard.getCardNo()));
						try {
							cardTip.setVisibility(View.VISIBLE);
							// The card's detail text arrives URL-encoded and is decoded as UTF-8
							// before display.
							cardTip.setText(URLDecoder.decode(bankCard.getDetail(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// Shares the bound card app-wide through App.
						App.setBankCard(bankCard);
					}
				}
			} else if ("sdkRechargeRequestHandler".equals(proto.getMethod())
					&& "SUCCESS".equals(proto.getResultCode())) {
				order = GsonUtils.json2Bean(proto.getResult(), PayOrder.class);
				if (order != null) {
					// 开始调用
					String content4Pay = BaseHelper.toJSONString(order);

					MobileSecurePayer msp = new MobileSecurePayer();
					// Result code 1 ties the SDK callback to case 1 in mHandler, and
					// MainActivity.instance is the activity the SDK runs on.
					msp.pay(content4Pay, mHandler, 1, MainActivity.instance,
							false);
				} else {
					PromptManager.showToast(mContext, "网络连接超时,请检查网络或返回重试");
				}
			} else if ("sdkBankCardRequestHandler".equals(proto.getMethod())
					&& "DATA_NOT_FIND".equals(proto.getResultCode())) {
				my_iscards_no_lay.setVisibility(View.GONE);
				my_cards_no.setVisibility(View.VISIBLE);
			} else if ("sdkBankCardRequestHandler".equals(proto.getMethod())
					&& "ERROR".equals(proto.getResultCode())) {
				// A lookup error disables confirm and shows the closing dialog, so the user cannot
				// recharge from this screen.
				my_iscards_no_lay.setVisibility(View.GONE);
				my_cards_no.setVisibility(View.INVISIBLE);
				confirm.setClickable(false);
				shwodialog(proto.getResultMsg());
			} else {
				my_iscards_no_lay.setVisibility(View.GONE);
				my_cards_no.setVisibility(View.INVISIBLE);
				confirm.setClickable(false);
				PromptManager.showToastCentre(mContext, resultMsg);
			}
		}

	}

	/**
	 * 显示确认身份证dialog
	 * */
	private void showConfirmShenfenDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("您尚未实名认证")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent();
						Bundle bundle2 = new Bundle();
						bundle2.putBoolean("isFromPersonCenter", true);
						intent.putExtra("bundle", bundle2);
						intent.setClass(mContext, RegisterRealNameActivity.class);
						// Starts the activity through the static instance. The extras bundle is
						// required by RegisterRealNameActivity.init, and the flag there makes that
						// screen close itself after a successful verification.
						RechargeFragment.instance.startActivity(intent);
					}
				});

		CustomDialog updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * 查询计算费用
	 */
	private void query() {
		// 金额
		String number = et_money.getText().toString().trim();
		if (!TextUtils.isEmpty(number) && !".".equals(number)) {
			if (Double.parseDouble(number) < 100) {
				PromptManager.showToast(mContext, "充值金额最低100元");
				return;
			}
		} else {
			PromptManager.showToast(mContext, "请输入充值金额");
			return;
		}

		String method = "calculateFeeRequestHandler";
		// op chongzhi marks this fee calculation as a recharge.
		String jsonValue = "{'money':'" + number + "','userId':'"
				+ App.getInstance().getCurUser().getId() + "','op':'chongzhi'}";

		loadingDiag.show(mContext, true);
		// The loading dialog is shown first and dismissed again if there is no network, so the
		// user sees only the toast.
		if (!NetUtil.checkNet(mContext)) {
			if (loadingDiag != null) {
				loadingDiag.dismiss();
			}
			PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
		} else {
			// Action id 9. A successful reply stores feeBean and continues straight into
			// rechargeNow.
			this.loadDataPost(method, jsonValue, 9);
		}

	}

	/**
	 * 立即充值
	 */
	private void rechargeNow() {
		String my_cards_num = "";
		if (bankCard == null) {
			// 输入银行卡不能为空
			my_cards_num = my_cards_no.getText().toString().trim(); // 输入的银行卡
			if (TextUtils.isEmpty(my_cards_num)) {
				PromptManager.showToast(mContext, "请输入充值银行卡号");
				return;
			}
			// 校验银行卡
			if (!CommonUtil.checkBankCard(my_cards_num)) {
				PromptManager.showToast(mContext, "请输入正确的银行卡号");
				return;
			}
		} else {
			if (TextUtils.isEmpty(bankCard.getNoAgree()) && TextUtils.isEmpty(bankCard.getCardNo())) {
				// 输入银行卡不能为空
				my_cards_num = my_cards_no.getText().toString().trim(); // 输入的银行卡
				if (TextUtils.isEmpty(my_cards_num)) {
					PromptManager.showToast(mContext, "请输入充值银行卡号");
					return;
				}
				// 校验银行卡
				if (!CommonUtil.checkBankCard(my_cards_num)) {
					PromptManager.showToast(mContext, "请输入正确的银行卡号");
					return;
				}
			}
		}
		String rechargeMethod = "sdkRechargeRequestHandler";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		if (bankCard == null) {
			parameter.addProperty("bankCardNo", my_cards_num);
		} else {
			if (TextUtils.isEmpty(bankCard.getNoAgree()) && TextUtils.isEmpty(bankCard.getCardNo())) {
				parameter.addProperty("bankCardNo", my_cards_num);
			} else {
				// A bound card sends its stored full number, not the masked text shown on screen.
				parameter.addProperty("bankCardNo", bankCard.getCardNo());
			}
		}
		// noAgree is always present in the request, as an empty string when there is no agreement
		// number.
		if (bankCard != null && !TextUtils.isEmpty(bankCard.getNoAgree())) {
			parameter.addProperty("noAgree", bankCard.getNoAgree());
		} else {
			parameter.addProperty("noAgree", "");
		}
		// The amount sent is the one in the fee reply, not the raw text of et_money.
		parameter.addProperty("money", feeBean.getMoney());

		loadingDiag.show(mContext, true);
		if (!NetUtil.checkNet(mContext)) {
			if (loadingDiag != null) {
				loadingDiag.dismiss();
			}
			PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
		} else {
			// Action id 10. The reply carries the PayOrder handed to the SDK.
			this.loadDataPost(rechargeMethod, parameter.toString(), 10);
		}
	}

	@Override
	public void onError(String errorMsg, String url, int actionId) {

		super.onError(errorMsg, url, actionId);
		if (loadingDiag != null)
			loadingDiag.dismiss();
		// Any transport failure gets the same generic message, whichever of the three requests
		// failed.
		PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Clears the static reference so the real-name dialog cannot start activities through a
		// destroyed fragment.
		instance = null;
		if (loadingDiag != null) {
			loadingDiag.dismiss();
		}
	}

}
