/*
 * Profile of the signed-in user, read through getters only, except that cashPassword also has a
 * setter so code can record the trade password in this object. isNew is a primitive int, so it is
 * 0 whenever no value was filled in.
 */
package com.calderen.acl.modle;

/**
 * 用户信息 (stored as JSON under "user").
 */
public class User {

	private String id;
	private String username; // 手机号/用户名
	private String photo; // 头像路径
	private String realname; // 真实姓名
	private String idCard; // 身份证号
	private String cashPassword; // 交易密码，非空即已设置
	private String mobileNumber;
	private String email;
	private String qq;
	private String weChat;
	private String homeAddress;
	private int isNew; // 0 = 非新手

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getPhoto() {
		return photo;
	}

	public String getRealname() {
		return realname;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getCashPassword() {
		return cashPassword;
	}

	/**
	 * By the field's own rule a non-empty value means a password is set, so storing null or an
	 * empty string here makes it read as not set.
	 */
	public void setCashPassword(String cashPassword) {
		this.cashPassword = cashPassword;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getWeChat() {
		return weChat;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	/**
	 * An int field defaults to 0, so a profile that lacks this value reads as not new.
	 */
	public int getIsNew() {
		return isNew;
	}
}
