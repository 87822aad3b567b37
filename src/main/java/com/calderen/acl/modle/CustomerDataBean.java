/*
 * Bean for one recent customer investment entry. The fields are private Strings with plain
 * accessors, except getInvestMoney, which substitutes a default amount.
 */
package com.calderen.acl.modle;

import android.text.TextUtils;

/**
 * 描述：金牌经理近期客户追踪 数据解析模型
 */
public class CustomerDataBean {
	
	private String investLoanName;
	
	private String investMoney;
	
	private String investTime;
	
	private String repayTime;
	
	private String tip;
	
	public void setInvestMoney(String investMoney) {
		this.investMoney = investMoney;
	}
	
	/**
	 * 金额(元)可能为空，为空时返回0.00
	 */
	
	public String getInvestMoney() {
		// TextUtils.isEmpty covers both null and "", so either yields "0.00", while a value such
		// as "250" is returned unchanged.
		return TextUtils.isEmpty(investMoney) ? "0.00" : investMoney;
	}
	
	public void setInvestLoanName(String investLoanName) {
		this.investLoanName = investLoanName;
	}
	
	public String getInvestLoanName() {
		return investLoanName;
	}
	
	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}
	
	public String getInvestTime() {
		return investTime;
	}
	
	public void setRepayTime(String repayTime) {
		this.repayTime = repayTime;
	}
	
	public String getRepayTime() {
		return repayTime;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
