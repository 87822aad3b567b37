/*
 * Read-only record of one bound bank card: card number, bank code, branch location as province,
 * city and area, binding status, agreement number and a note. Every field is a string and there
 * are no setters.
 */
package com.calderen.acl.modle;

/**
 * 绑定的银行卡
 */
public class BandCard {

	private String id;
	private String cardNo;
	private String bankNo; // 银行代码
	private String bankProvince;
	private String bankCity;
	private String bankArea; // 开户网点
	private String status; // 绑定
	private String noAgree; // 协议号
	private String detail; // URL-encoded note

	public String getId() {
		return id;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getBankNo() {
		return bankNo;
	}

	public String getBankProvince() {
		return bankProvince;
	}

	public String getBankCity() {
		return bankCity;
	}

	public String getBankArea() {
		return bankArea;
	}

	public String getStatus() {
		return status;
	}

	public String getNoAgree() {
		return noAgree;
	}

	public String getDetail() {
		return detail;
	}
}
