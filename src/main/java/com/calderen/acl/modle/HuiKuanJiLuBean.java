/*
 * Wraps a list of repayment records in the public field data. Each HkjlData row holds the repay
 * day, loan name, status, loan id, loan type and invest id as strings, while interest is a double
 * and corpus a whole int.
 */
package com.calderen.acl.modle;

import java.util.List;

/**
 * 回款记录
 */
public class HuiKuanJiLuBean {

	public List<HkjlData> data;

	public static class HkjlData {

		private String repayDay;
		private String loanName;
		private double interest;
		private int corpus;
		private String status; // complete = 已完成
		private String loanId;
		private String loanType; // 定期宝 / 新手专享 / 双收计划 ...
		private String investId;

		public String getRepayDay() {
			return repayDay;
		}

		public String getLoanName() {
			return loanName;
		}

		public double getInterest() {
			return interest;
		}

		public int getCorpus() {
			return corpus;
		}

		public String getStatus() {
			return status;
		}

		public String getLoanId() {
			return loanId;
		}

		public String getLoanType() {
			return loanType;
		}

		public String getInvestId() {
			return investId;
		}
	}
}
