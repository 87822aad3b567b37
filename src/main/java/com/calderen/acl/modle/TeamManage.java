/*
 * Holds one team record as private String fields, each reached through a getter and setter that
 * store and return the value unchanged. No validation runs, so null, empty or duplicate ids and
 * codes are accepted, and nothing in this class links buId to another object. Being Serializable,
 * it keeps a fixed serialVersionUID so that stored instances remain readable after compatible
 * edits.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 *         团队管理
 */
public class TeamManage implements Serializable {

	private static final long serialVersionUID = -4560631695514690692L;

	private String id;//团队Id
	private String teamCode;
	private String teamName;
	private String teamManager;//团队经理
	private String businessManage;//分管业务经理
	private String ssArea; // 所属地区
	/**
	 * Stored separately from teamAddr, and the setters never copy one into the other.
	 */
	private String jdAddr;
	private String teamAddr;// 团队使用地址
	private String addTeamTime; // 添加团队时间
	/**
	 * A free-form String rather than a fixed set of values, so any status text is accepted.
	 */
	private String teamStatus; // 团队状态
	private String buId; // 所属单位id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTeamCode() {
		return teamCode;
	}

	public void setTeamCode(String teamCode) {
		this.teamCode = teamCode;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamManager() {
		return teamManager;
	}

	public void setTeamManager(String teamManager) {
		this.teamManager = teamManager;
	}

	public String getBusinessManage() {
		return businessManage;
	}

	public void setBusinessManage(String businessManage) {
		this.businessManage = businessManage;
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

	public String getTeamAddr() {
		return teamAddr;
	}

	public void setTeamAddr(String teamAddr) {
		this.teamAddr = teamAddr;
	}

	public String getAddTeamTime() {
		return addTeamTime;
	}

	public void setAddTeamTime(String addTeamTime) {
		this.addTeamTime = addTeamTime;
	}

	public String getTeamStatus() {
		return teamStatus;
	}

	public void setTeamStatus(String teamStatus) {
		this.teamStatus = teamStatus;
	}

	public String getBuId() {
		return buId;
	}

	public void setBuId(String buId) {
		this.buId = buId;
	}

}
