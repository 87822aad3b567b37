package com.calderen.acl.modle;

/**
 * 充值金额 as confirmed by the server.
 */
public class CalculateFeeBean {

	private String money;

	public String getMoney() {
		return money;
	}
}
