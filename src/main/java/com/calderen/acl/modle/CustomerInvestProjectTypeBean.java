/*
 * Bean holding only a product name, with a plain getter and setter.
 */
package com.calderen.acl.modle;

/**
 * 描述：金牌经理详情 数据解析模型
 */
public class CustomerInvestProjectTypeBean {

	private String loanName;
	
	public void setLoanName(String loanName) {
		this.loanName = loanName;
	}
	
	public String getLoanName() {
		return loanName;
	}
}
