/*
 * Runs a withdrawal form that shows the bound bank card and account balance, checks the typed
 * amount against the balance and the shown fee, and sends the withdrawal. initData fills the card
 * and balance and sends the coupon query (action 11). Editing the amount recomputes netBalance in
 * the TextWatcher. Losing focus or tapping the max button asks the server for a fee quote (action
 * 12), and submitting sends the withdrawal (action 13). Every reply arrives in onSuccess, which
 * dispatches on the method name in the response body. That handler shares myCouponItem,
 * netBalance, fee, cashFine and the fee label's text with the calculators.
 */
package com.calderen.acl.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.modle.BandCard;
import com.calderen.acl.modle.CouponItem;
import com.calderen.acl.modle.MoreUser;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.AclDialog;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrCashFragment extends BaseFragment {
	
	/**
	 * Set in init and cleared in onDetach, so it is non-null only while this fragment is attached;
	 * it exposes the public fields and checkInvestBalance() to code outside the class.
	 */
	public static PayOrCashFragment instance = null;
	private View thisView;
	private ImageView icon_bank;
	private TextView bank_name;
	private TextView	bank_no;
	private TextView my_balance;
	public EditText et_advance_money;
	private Button		max_pay_money;
	public TextView my_advance_expense;
	private TextView my_account_balance;
	private TextView advance_detail;
	private EditText my_traders_password;
	private Button get_verification_code_btn;
	private TextView y_account_balance;
	public TextView y_btn_coupon;
	private RelativeLayout lay_img_btn;
	/**
	 * Sent as "money" in the withdrawal request; the submit handler refuses to send while it is
	 * empty or "0", and countPayAndCoupon sets it to "0.00" when the amount is invalid.
	 */
	private String netBalance = "0.00";  //用户最终提现到银行卡的净值
	/**
	 * Replaced by the "fee" value of each successful quote and sent with the withdrawal only when
	 * no coupon is applied.
	 */
	private Double fee = 2.0;  //服务费，默认为2，
	private MoreUser center = null;
	private BandCard bankCard = null;
	private LoadingDialogUtil plding = null ;
	/**
	 * Holds the first discount coupon from the last coupon reply, or null. While it is non-null
	 * the fee label shows 0.00, the net equals the typed amount and no fee quote is requested.
	 */
	public CouponItem myCouponItem = null;
	/**
	 * Filled from the quote's penaltyMoney; shown in a dialog unless its text is exactly "0.0".
	 */
	private String rechargeNoiNvest = "0";		//违约金提示
	/**
	 * Filled from the quote and sent with a withdrawal that has no coupon; it is reset to "0" when
	 * a quote fails without a coupon.
	 */
	private String cashFine = "0";		//违约费
	/**
	 * Holds only coupons whose type is "discount"; each successful coupon reply clears it before
	 * refilling.
	 */
	private ArrayList<CouponItem> couponList = new ArrayList<CouponItem>();
	private TextView txt_advance_record;
	@Override
	public int createLayoutId() {
		return R.layout.jl_pay_or_cash;
	}

	@Override
	public void init(View view) {
		
		thisView = view;
		instance =  this;
		plding = new LoadingDialogUtil();
		ininView();
		initData();
		
	}
	
	@Override
	protected void onUserVisible() {
		// the card is found (CashAdvanceActivity's check) after this page was made: show it now
		if (thisView != null) {
			// initData also clears the amount field and sends the coupon query again, so any typed
			// amount is dropped each time the page becomes visible.
			initData();
		}
	}
	
	/**
	 * Looks up every widget first and only then calls setListener, so no listener is attached to a
	 * null field.
	 */
	private void ininView(){
		icon_bank = (ImageView) thisView.findViewById(R.id.icon_bank);
		bank_name = (TextView) thisView.findViewById(R.id.bank_name);
		bank_no = (TextView) thisView.findViewById(R.id.bank_no);
		my_balance = (TextView) thisView.findViewById(R.id.my_balance);
		et_advance_money = (EditText) thisView.findViewById(R.id.et_advance_money);
		max_pay_money = (Button) thisView.findViewById(R.id.max_pay_money);
		my_advance_expense = (TextView) thisView.findViewById(R.id.my_advance_expense);
		my_account_balance = (TextView) thisView.findViewById(R.id.my_account_balance);
		advance_detail = (TextView) thisView.findViewById(R.id.advance_detail);
		my_traders_password = (EditText) thisView.findViewById(R.id.my_traders_password);
		get_verification_code_btn = (Button) thisView.findViewById(R.id.get_verification_code_btn);
		y_account_balance = (TextView) thisView.findViewById(R.id.y_account_balance);
		y_btn_coupon = (TextView) thisView.findViewById(R.id.y_btn_coupon);
		lay_img_btn = (RelativeLayout) thisView.findViewById(R.id.lay_img_btn);
		txt_advance_record = (TextView) thisView.findViewById(R.id.txt_advance_record);
		setListener();
	}
	private void initData(){
		// Setting empty text fires the watcher's empty branch, which resets netBalance and the net
		// label to 0.00.
		et_advance_money.setText("");
		bankCard = App.getBankCard();
		if(bankCard != null){
			String bank_card = bankCard.getBankNo();
			// getBankNameOrIcon is keyed by the trimmed, upper-cased bank code; with "icon" its
			// string result is parsed as a drawable resource id.
			icon_bank.setBackgroundResource(Integer.valueOf(CommonUtil.getBankNameOrIcon(mContext, bank_card.trim().toUpperCase(), "icon")));
			bank_name.setText(CommonUtil.getBankNameOrIcon(mContext, bank_card.trim().toUpperCase().toString(), "name"));
			bank_no.setText(NumberFormatUtil.hideBankNumber(bankCard.getCardNo()));
		}
		// CenterFragment.instance is null when the account tab was never opened (e.g. 充值 from an invest screen).
		if(CenterFragment.instance != null && CenterFragment.instance.morecenter != null){
			center = CenterFragment.instance.morecenter;
			// The formatted balance text is later read back and parsed as the upper limit by the
			// watcher, checkMaxPay and countPayAndCoupon.
			my_balance.setText(NumberFormatUtil.formatString(Double.valueOf(center.getBalcance())));
		}
		
		// The coupon reply decides whether the fee label shows 0.00 or 2.00, and that label drives
		// every net calculation.
		selectCoupon();
		
	}
	
	
	/**
	 * One handler serves every clickable view and branches on the view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.txt_advance_record:		//跳转到提现记录
				Intent intent = new Intent();
				intent.putExtra("reg", "tixian");
				intent.setClass(getActivity(), CashAdvanceRecordActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.max_pay_money:  //调取最大可提现金额
				try {
					// checkMaxPay declares Exception; anything it throws is only printed and the
					// click does nothing more.
					checkMaxPay();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.advance_detail:  //跳转提现细则
				Intent inte = new Intent(getActivity(), AgreenmentWebActivity.class);
				inte.putExtra("title", "提现细则");
				inte.putExtra("itemId", "");
				inte.putExtra("loanId", "");
				inte.putExtra("type", "withdrawTips");
				startActivity(inte);
				break;
			case R.id.get_verification_code_btn:  //立即提现
				// Checks run in this order: a malformed decimal shakes the error label, a visible
				// error label gives a toast, an empty or "0" net gives a toast, and an empty
				// password gives a toast. Only input that passes every check reaches payOrCash.
				// For example, "12.3." ends with a dot and only triggers the shake.
				String moneyStr = et_advance_money.getText().toString();
				if (moneyStr.endsWith(".") || moneyStr.startsWith(".") || CommonUtil.equalToStr(moneyStr, '.')> 1) {
					y_account_balance.setVisibility(View.VISIBLE);
					Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.my_shake);//加载动画资源文件
					y_account_balance.startAnimation(shake); //给控件播放动画
					my_account_balance.setText("0.00");
				}else{
					if(y_account_balance.getVisibility() == View.VISIBLE){
						PromptManager.showToast(mContext, "您输入的金额错误");
					}else{
						if(TextUtils.isEmpty(netBalance) || netBalance.equals("0")){
							PromptManager.showToast(mContext, "请输入提现金额");
						}else{
							if(TextUtils.isEmpty(my_traders_password.getText().toString())){
								PromptManager.showToast(mContext, "交易密码不能为空");
							}else{
								payOrCash();
							}
						}
					}
				}
				break;
			case R.id.btn_clear_invest_money:			//清空输入金额
				// Clearing the text makes the watcher reset netBalance to "0.00" as well.
				et_advance_money.setText("");
				y_account_balance.setVisibility(View.INVISIBLE);
				my_account_balance.setText("0.00");
				break;
			case R.id.lay_img_btn:
			case R.id.y_btn_coupon:				//跳转券列表
				// The coupon list opens only when there is at least one coupon; the current
				// selection and the whole list travel as extras.
				if(couponList.size() != 0){
					Intent intent2 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponItem", myCouponItem);
					intent2.putExtra("couponList", couponList);
					intent2.putExtras(bundle);
					intent2.setClass(mContext, CouponListActivity.class);
					startActivity(intent2);
				}
				break;
			}
		}
	};
	
	/**
	 * Recomputes the net amount on every edit, reading the balance and fee back from their labels.
	 * An amount is rejected if it is malformed, at or below zero, at or below the fee, or above
	 * the balance. For example, with balance 100.00 and fee 2.00, "2" and "100.01" are rejected
	 * and "100" is accepted. Rejected branches leave netBalance as it was, and the visible error
	 * label is what blocks submission.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if("".equals(s.toString())){
				netBalance = "0.00";
				my_account_balance.setText("0.00");
			}else{
				String myBalance = my_balance.getText().toString().trim();
				String myAdvanceExpense = my_advance_expense.getText().toString().trim();
				// parseString and subZeroAndDot turn the formatted label text into a plain number
				// string that Double.valueOf can read.
				double d_max1 = Double.valueOf(CommonUtil.subZeroAndDot(NumberFormatUtil.parseString(myBalance).toString()));
				double d_max2 = Double.valueOf(CommonUtil.subZeroAndDot(NumberFormatUtil.parseString(myAdvanceExpense).toString()));
				if (s.toString().endsWith("..") || s.toString().startsWith(".") || CommonUtil.equalToStr(s.toString(), '.')> 1) {
					y_account_balance.setVisibility(View.VISIBLE);
					Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.my_shake);//加载动画资源文件
					y_account_balance.startAnimation(shake); //给控件播放动画
					my_account_balance.setText("0.00");
				}else if((Double.valueOf(s.toString()) <= 0) || Double.valueOf(s.toString()) <= d_max2 || Double.valueOf(s.toString()) > d_max1){
					y_account_balance.setVisibility(View.VISIBLE);
					Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.my_shake);//加载动画资源文件
					y_account_balance.startAnimation(shake); //给控件播放动画
					my_account_balance.setText("0.00");
				}else{
						y_account_balance.setVisibility(View.INVISIBLE);
						// Without a coupon the fee is taken off with mathBalance and "-", so 50
						// with a fee of 2.00 gives 48; with a coupon the typed amount is the net.
						if(myCouponItem == null){
							netBalance = NumberFormatUtil.mathBalance(Double.valueOf(s.toString()), d_max2, "-");
						}else{
							netBalance = s.toString();
						}
						String myBalanceStr = CommonUtil.subZeroAndDot(NumberFormatUtil.parseString(netBalance).toString());
						my_account_balance.setText(CommonUtil.getStringOutE(myBalanceStr));
					}
				}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
 
	private void setListener(){
		max_pay_money.setOnClickListener(listener);
		advance_detail.setOnClickListener(listener);
		get_verification_code_btn.setOnClickListener(listener);
		txt_advance_record.setOnClickListener(listener);
		y_btn_coupon.setOnClickListener(listener);
		lay_img_btn.setOnClickListener(listener);
		et_advance_money.addTextChangedListener(watcher);
		// Only on losing focus, with a well-formed positive amount, no coupon and no error label
		// showing, is a server quote requested for that amount.
		et_advance_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				String inputStr = et_advance_money.getText().toString().trim();
				
				if (inputStr.toString().endsWith(".") || inputStr.toString().startsWith(".") || CommonUtil.equalToStr(inputStr.toString(), '.')> 1) {
				}else if(!TextUtils.isEmpty(inputStr)){
					double inputData = Double.valueOf(CommonUtil.subZeroAndDot(NumberFormatUtil.parseString(inputStr).toString()));
					if(hasFocus == false && inputData > 0){
						if(myCouponItem == null && y_account_balance.getVisibility() != View.VISIBLE){
							checkInvestBalance(CommonUtil.subZeroAndDot(NumberFormatUtil.parseString(inputStr).toString()));
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * Sends the unused-coupon query for the current user and shows the loading dialog; when
	 * offline it dismisses the dialog and shows a toast instead, and the reply is handled by
	 * method name in onSuccess.
	 */
	private void selectCoupon(){
		String method = "userCouponRequestHandlerImpl";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		parameter.addProperty("status", "unused");
		if(plding != null){
			if(!plding.isShowing()){
				plding.show(getActivity(), true);
			}
		}
		if (!NetUtil.checkNet(mContext)) {
			if(plding != null){
				plding.dismiss();
			}
			PromptManager.showToast(mContext,"无法连接服务器，请检查网络或返回重试");
		} else {
			loadDataPost(method,  parameter.toString(), 11);
		}
	}
	
	
	/**
	 * Public entry point that applies the same well-formedness checks to the field's text and asks
	 * for a quote only when no coupon is selected.
	 */
	public void checkInvestBalance(){
		String inputStr = et_advance_money.getText().toString().trim();
		if (TextUtils.isEmpty(inputStr) || inputStr.toString().endsWith(".") || inputStr.toString().startsWith(".") || CommonUtil.equalToStr(inputStr.toString(), '.')> 1 || TextUtils.isEmpty(inputStr)) {
		}else if(myCouponItem == null){
			checkInvestBalance(inputStr);
		}
	}
	
	
	/**
	 * Asks the server for the fee, fine and penalty for the given amount; "used" is "1" only when
	 * a coupon is set. The reply's fee and fine feed the fee label and countPayAndCoupon.
	 */
	private void checkInvestBalance(String money){
		String method = "getWithdrawCashRequestHandlerImpl";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		if(myCouponItem == null){
			parameter.addProperty("used", "0");
		}else{
			parameter.addProperty("used", "1");
		}
		parameter.addProperty("money", money);
		if(plding != null){
			if(!plding.isShowing()){
				plding.show(getActivity(), true);
			}
		}
		if (!NetUtil.checkNet(mContext)) {
			if(plding != null){
				plding.dismiss();
			}
			PromptManager.showToast(mContext,"无法连接服务器，请检查网络或返回重试");
		} else {
			loadDataPost(method,  parameter.toString(), 12);
		}
	}
	
	
	
	/**
	 * Re-checks netBalance's format and that it is above zero before building the request, because
	 * the label state may have changed since the click checks ran.
	 */
	private void payOrCash(){
		if (netBalance.toString().endsWith(".") || netBalance.toString().startsWith(".") || CommonUtil.equalToStr(netBalance.toString(), '.')> 1) {
		}else if(!TextUtils.isEmpty(netBalance)){
			double balanceData = NumberFormatUtil.parseString(netBalance).doubleValue();
			if(balanceData <= 0){
				PromptManager.showToast(mContext, "您的提现金额错误");
			}else{
				if(plding != null){
					if(!plding.isShowing()){
						plding.show(getActivity(), true);
					}
				}
				String method = "withdrawRequestHandler";
				JsonObject parameter = new JsonObject();
				parameter.addProperty("userId", App.getInstance().getCurUser().getId());
				parameter.addProperty("bankCardId", bankCard.getId());
				parameter.addProperty("money", NumberFormatUtil.parseString(netBalance));
				parameter.addProperty("cashPwd", my_traders_password.getText().toString());
				// The coupon is sent only when the coupon label text contains "提现" and a coupon is
				// set; the withdrawal then carries zero fee and fine. Otherwise it carries the
				// last quoted fee and fine, which start at 2.0 and "0".
				if(y_btn_coupon.getText().toString().contains("提现") && myCouponItem != null){
					parameter.addProperty("userCoupon", myCouponItem.getType());
					parameter.addProperty("fee", "0");
					parameter.addProperty("cashFine", "0");
				}else{
					parameter.addProperty("userCoupon", "");
					parameter.addProperty("fee", fee);
					parameter.addProperty("cashFine", cashFine);
				}
				if (!NetUtil.checkNet(mContext)) {
					if(plding != null){
						plding.dismiss();
					}
					PromptManager.showToast(mContext,"无法连接服务器，请检查网络或返回重试");
				} else {
					loadDataPost(method, parameter.toString(), 13);
				}
			}
		}
	}
	
	
	
	/**
	 * A balance at or below zero only shows a dialog. Otherwise the whole balance is written into
	 * the field, which fires the watcher. With no coupon a quote follows; with a coupon the fee is
	 * shown as 0.00 and the net equals the balance, so a balance of 100.00 nets 100.
	 */
	private void checkMaxPay() throws Exception{
		String myBalance = my_balance.getText().toString().trim();    //获取账户余额
		String myBalanceStr = CommonUtil.subZeroAndDot(NumberFormatUtil.parseString(myBalance).toString());  //除逗号
		if(Double.valueOf(myBalanceStr) <= 0){
			AclDialog.showAclDialog(CashAdvanceActivity.instance, "温馨提示", "余额不足", "", false);
		}else{
			String advance_money = CommonUtil.getStringOutE(myBalanceStr);
			et_advance_money.setText(advance_money); 
			if(myCouponItem == null){
				checkInvestBalance(myBalanceStr);
			}else{
				my_advance_expense.setText("0.00");
				netBalance = myBalanceStr;
				my_account_balance.setText(CommonUtil.getStringOutE(netBalance));
			}
		}
	}
	
	
	
	/**
	 * Recomputes the net from the current fee label, for example after a quote changes it. Input
	 * 50 with a label of 2.50 nets 47.50, while input 100.01 against a balance of 100 shows the
	 * error label and sets netBalance to "0.00".
	 */
	public void countPayAndCoupon(){
		String myBalance = my_balance.getText().toString().trim();    //获取账户余额
		String advance_money = et_advance_money.getText().toString().trim();    //获取提现金额
		String myAdvanceExpense = my_advance_expense.getText().toString().trim();    //获取服务费
		if (advance_money.toString().endsWith(".") || advance_money.toString().startsWith(".") || CommonUtil.equalToStr(advance_money.toString(), '.')> 1 || TextUtils.isEmpty(advance_money)) {
			y_account_balance.setVisibility(View.VISIBLE);
		}else{
			double d_max1 = Double.valueOf(CommonUtil.subZeroAndDot(NumberFormatUtil.parseString(myBalance).toString()));  //账户余额
			double d_max2 = Double.valueOf(CommonUtil.subZeroAndDot(NumberFormatUtil.parseString(advance_money).toString()));  //输入的金额
			double d_max3 = Double.valueOf(CommonUtil.subZeroAndDot(NumberFormatUtil.parseString(myAdvanceExpense).toString()));  //服务费
			if (d_max2 <= d_max3 || d_max2 > d_max1) {
				y_account_balance.setVisibility(View.VISIBLE);
			}else{
				y_account_balance.setVisibility(View.INVISIBLE);
			}
			if(y_account_balance.getVisibility() != View.VISIBLE){
				netBalance = NumberFormatUtil.parseString(NumberFormatUtil.mathBalance(d_max2, d_max3, "-")).toString();
			}else{
				netBalance = "0.00";
			}
			my_account_balance.setText(CommonUtil.getStringOutE(netBalance));
		}
	}
	
	
	
	
	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		if("withdrawRequestHandler".equals(proto.getMethod())){
			// After a successful withdrawal the confirmation screen gets the bank name, the card
			// number and the net amount. CenterFragment's handler gets message 1 after 1500 ms,
			// and the host activity finishes.
			if("SUCCESS".equals(proto.getResultCode())){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("bankname", CommonUtil.getBankNameOrIcon(mContext, bankCard.getBankNo(), "name"));
				bundle.putString("bankno", bankCard.getCardNo());
				bundle.putString("cashno", netBalance);
				intent.putExtra("bundle", bundle);
				intent.setClass(mContext, PayOrCashOkActivity.class);
				startActivity(intent);
				if(CenterFragment.instance != null){
					CenterFragment.instance.centerHandler.sendEmptyMessageDelayed(1, 1500);
				}
				if(CashAdvanceActivity.instance != null){
					CashAdvanceActivity.instance.finish();
				}
				if(plding != null){
					if(plding.isShowing()){
						plding.dismiss();   
					}
				}
					
			}else{
				// An empty or null server message is replaced by a fixed text; the dialog's button
				// then closes the host activity.
				if(proto.getResultMsg() == null || "".equals(proto.getResultMsg())){
					shwodialog("提现未成功,请联系客服");  
				}else{
					shwodialog(proto.getResultMsg());  
				}
			}
		}else if("userCouponRequestHandlerImpl".equals(proto.getMethod())){
			if("SUCCESS".equals(proto.getResultCode())){
				try {
					couponList.clear();
					// The result is a JSON array string, and each element is mapped to a
					// CouponItem and kept only if its type is "discount". The first kept coupon is
					// selected automatically, which zeroes the fee label and enables the coupon
					// buttons.
					JSONArray jsonAry = new JSONArray(proto.getResult());
					for (int i = 0; i < jsonAry.length(); i++) {
						JSONObject jObj = (JSONObject) jsonAry.get(i);
						CouponItem couponitem = GsonUtils.json2Bean(jObj.toString(), CouponItem.class);
						if(("discount").equals(couponitem.getType())){
							couponList.add(couponitem);
						}
					}
					if(couponList.size() > 0){
						myCouponItem = couponList.get(0);
						my_advance_expense.setText("0.00");
						y_btn_coupon.setText(couponList.get(0).getName());
						y_btn_coupon.setTextColor(getResources().getColor(R.color.pay_dep_2b99ff));
						y_btn_coupon.setEnabled(true);
						lay_img_btn.setEnabled(true);
						lay_img_btn.setVisibility(View.VISIBLE);
					}else{
						myCouponItem = null;
						my_advance_expense.setText("2.00");
						y_btn_coupon.setText("当前您还没有提现券");
						y_btn_coupon.setTextColor(getResources().getColor(R.color.text_gray));
						y_btn_coupon.setEnabled(false);
						lay_img_btn.setEnabled(false);
						lay_img_btn.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A failed coupon query is handled like an empty list: no coupon, fee label 2.00,
				// coupon buttons disabled and hidden.
				couponList.clear();
				myCouponItem = null;
				my_advance_expense.setText("2.00");
				y_btn_coupon.setText("当前您还没有提现券");
				y_btn_coupon.setTextColor(getResources().getColor(R.color.text_gray));
				y_btn_coupon.setEnabled(false);
				lay_img_btn.setEnabled(false);
				lay_img_btn.setVisibility(View.GONE);
			}
		}else if("getWithdrawCashRequestHandlerImpl".equals(proto.getMethod())){
			if("SUCCESS".equals(proto.getResultCode())){
				try {
					// The fee label becomes cashFine plus fee, so a fine of 1.00 and a fee of 2.00
					// show 3.00, and countPayAndCoupon then recomputes the net from that label.
					JSONObject resultJson = new JSONObject(proto.getResult());
					rechargeNoiNvest = resultJson.getString("penaltyMoney");
					cashFine = resultJson.getString("cashFine");
					String tiXianFee = resultJson.getString("fee");
					fee = Double.valueOf(tiXianFee);
					//违约费和服务费相加
					String sxf = NumberFormatUtil.mathBalance(Double.valueOf(cashFine), Double.valueOf(tiXianFee), "+");
					my_advance_expense.setText(sxf);
					if(!"0.0".equals(rechargeNoiNvest)){
						AclDialog.showAclDialog(CashAdvanceActivity.instance, "温馨提示", rechargeNoiNvest, "payOrCash", false);
					}
					countPayAndCoupon();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A failed quote without a coupon falls back to a fee of 2.00 with no fine or
				// penalty, recomputes the net and shows the server message; with a coupon nothing
				// changes.
				if(myCouponItem == null){
					rechargeNoiNvest = "0";
					cashFine = "0";
					my_advance_expense.setText("2.00");
					countPayAndCoupon();
					AclDialog.showAclDialog(CashAdvanceActivity.instance, "温馨提示", proto.getResultMsg(), "", false);
				}
			}
		}
		try {
			if(plding != null){
				if(plding.isShowing()){
					plding.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds a non-cancelable dialog whose only button finishes the host activity, so a failed
	 * withdrawal always ends on leaving this screen.
	 */
	protected void shwodialog(String msg) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg).setPositiveButton("确定", 
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(CashAdvanceActivity.instance != null){
							CashAdvanceActivity.instance.finish();
						}
					}
				});
        final CustomDialog updateDialog = builder.create();
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
	}
	
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		instance = null;
		if(plding != null){
			if(plding.isShowing()){
				plding.dismiss();
			}
		}
	}
	
}
