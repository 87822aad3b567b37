/*
 * Serializable bean describing one business record, with a private String field per attribute and
 * a plain getter and setter for each. No accessor validates or converts, so nulls and any text
 * pass straight through.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * 定义业务信息结构
 */
public class BusinessManageBean implements Serializable {
	
	/**
	 * Fixed serialization id; if it changes, instances serialized under the old value can no
	 * longer be read into this class.
	 */
	private static final long serialVersionUID = -4560631695514690692L;

	private String id;//属性--主键,类型--string
	
	private String businessCode;//属性--业务代码,类型--string

	private String businessName;//属性--业务名称,类型--string

	private String businessManager;//属性--业务负责人,类型--string
	
	private String ssArea;//属性--所属地区,类型--string
	
	private String jdAddr;//属性--具体地点,类型--string
	
	private String businessAddr;//属性--业务地址,类型--string
	
	/**
	 * Kept as raw text with no parsing, so ordering or comparing by time is left to callers.
	 */
	private String addBusinessTime;//属性--业务添加时间,类型--string
	
	/**
	 * Free text; whatever status values the server sends are stored unchanged.
	 */
	private String businessStatus;//属性--业务状态,类型--string

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getBusinessManager() {
		return businessManager;
	}
	public void setBusinessManager(String businessManager) {
		this.businessManager = businessManager;
	}
	public String getSsArea() {
		return ssArea;
	}
	public void setSsArea(String ssArea) {
		this.ssArea = ssArea;
	}
	public String getJdAddr() {
		return jdAddr;
	}
	public void setJdAddr(String jdAddr) {
		this.jdAddr = jdAddr;
	}
	public String getBusinessAddr() {
		return businessAddr;
	}
	public void setBusinessAddr(String businessAddr) {
		this.businessAddr = businessAddr;
	}
	public String getAddBusinessTime() {
		return addBusinessTime;
	}
	public void setAddBusinessTime(String addBusinessTime) {
		this.addBusinessTime = addBusinessTime;
	}
	public String getBusinessStatus() {
		return businessStatus;
	}
	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}
	
	
}
