/*
 * Serializable bean for one recent customer investment, carrying time, product name, amount,
 * mobile, user id, name and tip. The amount and time getters reshape the stored text; every other
 * accessor passes values through unchanged.
 */
package com.calderen.acl.modle;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 描述：金牌经理近期客户追踪 数据解析模型（新）
 */
public class CustomerInvestBean implements Serializable {
	
	private String investTime;
	
	private String investLoanName;
	
	private String investMoney;
	
	private String investerMobile;

	private String userId;
	
	private String username;
	
	private String tip;
	
	public void setInvestMoney(String investMoney) {
		this.investMoney = investMoney;
	}

	/**
	 * 金额(元)、投资时间 可能为空，手动判断下
	 */
	
	public String getInvestMoney() {
		// Null or "" becomes "0.00"; "1000" stays "1000".
		return TextUtils.isEmpty(investMoney) ? "0.00" : investMoney;
	}
	
	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}
	
	public String getInvestTime() {
		// Returns only the first ten characters, so a value in "yyyy-MM-dd HH:mm:ss" form yields
		// its date part. Null or "" gives "". A non-empty value must hold at least ten characters
		// for substring to succeed.
		return !TextUtils.isEmpty(investTime) ? investTime.substring(0,10) : "";
	}
	
	public String getInvesterMobile() {
		return investerMobile;
	}
	
	public void setInvesterMobile(String investerMobile) {
		this.investerMobile = investerMobile;
	}
	
	public void setInvestLoanName(String investLoanName) {
		this.investLoanName = investLoanName;
	}
	
	public String getInvestLoanName() {
		return investLoanName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getUsername() {
		return username;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
