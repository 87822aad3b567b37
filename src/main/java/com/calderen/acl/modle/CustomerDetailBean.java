/*
 * Serializable bean for one customer in a detail list: id, name, mobile, invested amount and a
 * sort number. All accessors are plain except the amount getter.
 */
package com.calderen.acl.modle;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 描述：金牌经理详情 数据解析模型
 */
public class CustomerDetailBean implements Serializable{

	private String investerId;
	
	private String investerName;
	
	private String investerMobile;
	
	private String investMoney;
	
	/**
	 * A primitive int, so it reads 0 until a value is set.
	 */
	private int sortNum;
	
	public int getSortNum() {
		return sortNum;
	}
	
	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}
	
	public String getInvesterId() {
		return investerId;
	}

	public void setInvesterId(String investerId) {
		this.investerId = investerId;
	}

	public String getInvesterMobile() {
		return investerMobile;
	}

	public void setInvesterMobile(String investerMobile) {
		this.investerMobile = investerMobile;
	}

	public String getInvesterName() {
		return investerName;
	}

	public void setInvesterName(String investerName) {
		this.investerName = investerName;
	}

	public String getInvestMoney() {
		// A null or empty amount reads as "0.00"; any other text is returned as stored.
		return TextUtils.isEmpty(investMoney) ? "0.00" : investMoney;
	}

	public void setInvestMoney(String investMoney) {
		this.investMoney = investMoney;
	}
}
