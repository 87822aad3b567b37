/*
 * Holds one delivery address as strings and has only getters, so nothing in this class changes it
 * once filled; it is Serializable, so it can be put in an Intent extra.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String receiver;
	private String phone;
	private String areaAdr; // 省市区
	private String address; // 详细地址

	public String getId() {
		return id;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getPhone() {
		return phone;
	}

	public String getAreaAdr() {
		return areaAdr;
	}

	public String getAddress() {
		return address;
	}
}
