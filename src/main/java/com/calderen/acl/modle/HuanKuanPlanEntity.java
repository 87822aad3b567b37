/*
 * Serializable, read-only row of a repayment schedule: the repay day, this payment's principal and
 * interest, its status, the loan name and date, and the amounts already returned and still
 * waiting. Amounts are strings, so callers parse them before doing arithmetic.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * 回款计划 / 回款详情 item.
 */
public class HuanKuanPlanEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String repayDay;
	private String corpus; // 本金
	private String interest; // 利息
	private String status; // complete = 已回款
	private String loanName;
	private String date;
	private String completeAccount; // 已回金额
	private String waitAccount; // 待回金额

	public String getRepayDay() {
		return repayDay;
	}

	public String getCorpus() {
		return corpus;
	}

	public String getInterest() {
		return interest;
	}

	public String getStatus() {
		return status;
	}

	public String getLoanName() {
		return loanName;
	}

	public String getDate() {
		return date;
	}

	public String getCompleteAccount() {
		return completeAccount;
	}

	public String getWaitAccount() {
		return waitAccount;
	}
}
