/*
 * Holds one row of per-loan earnings for display: a loan name, three Double amounts, two counts
 * kept as Strings, a date and a used flag, each behind a getter and setter. Initializers give the
 * first six fields non-null starting values, which their getters return until a setter overwrites
 * them.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * 用于展示个人收益字表
 */
public class PersonalMoneySubBean implements Serializable {

	private static final long serialVersionUID = -6919461967497580385L;

	private String loanName = "";
	/**
	 * A boxed Double, so the setters accept null, and a caller unboxing that result into a double
	 * would then throw NullPointerException.
	 */
	private Double dsMoney = 0.00;
	private Double totalInvestMoney = 0.00;
	private Double personalMoney = 0.00;
	private String overplusDays = "0";// 剩余天数
	private String overplusMoney = "0";//剩余收益

	/**
	 * Unlike the fields above, date starts null and used starts false.
	 */
	private String date;
	private boolean used;

	public String getOverplusMoney() {
		return overplusMoney;
	}

	public void setOverplusMoney(String overplusMoney) {
		this.overplusMoney = overplusMoney;
	}

	public String getOverplusDays() {
		return overplusDays;
	}

	public void setOverplusDays(String overplusDays) {
		this.overplusDays = overplusDays;
	}

	public String getLoanName() {
		return loanName;
	}

	public void setLoanName(String loanName) {
		this.loanName = loanName;
	}

	public Double getDsMoney() {
		return dsMoney;
	}

	public void setDsMoney(Double dsMoney) {
		this.dsMoney = dsMoney;
	}

	public Double getTotalInvestMoney() {
		return totalInvestMoney;
	}

	public void setTotalInvestMoney(Double totalInvestMoney) {
		this.totalInvestMoney = totalInvestMoney;
	}

	public Double getPersonalMoney() {
		return personalMoney;
	}

	public void setPersonalMoney(Double personalMoney) {
		this.personalMoney = personalMoney;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

}
