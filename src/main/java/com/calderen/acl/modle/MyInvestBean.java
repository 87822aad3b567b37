/*
 * Holds a list of investment records beside six int counters whose names describe paging. Nothing
 * here computes or cross-checks the counters, so size need not equal data.size(), and data stays
 * null until it is assigned. InvestItem and its RepayRoadmap are non-static inner classes, so each
 * must be created through an instance of its enclosing class.
 */
package com.calderen.acl.modle;

import java.util.List;

public class MyInvestBean {

	public int maxSize;
	public int maxPage;
	public int size;
	public int limit;
	public int start;
	public int curPage;
	public List<InvestItem> data;

	public class InvestItem {

		public String id;
		public RepayRoadmap repayRoadmap;
		public String time;
		public String loanBusinessType;
		public boolean isAutoInvest;
		public float jd;
		public String loanId;
		public String loanName;
		public double money;
		public float rate;
		public float ratePercent;
		public double investMoney;

		/**
		 * Prints every field except loanBusinessType. A null repayRoadmap appears as the text
		 * null; otherwise its own toString output is embedded.
		 */
		public String toString() {
			return "InvestItem [id=" + id + ", time=" + time
					+ ", investMoney=" + investMoney + ", isAutoInvest=" + isAutoInvest
					+ ", jd=" + jd + ", loanId=" + loanId + ", loanName="
					+ loanName + ", money=" + money + ", rate=" + rate
					+ ", ratePercent=" + ratePercent + ", repayRoadmap="
					+ repayRoadmap + "]";
		}

		public class RepayRoadmap {

			public boolean feePlus;
			public double nextRepayCorpus;
			public String nextRepayDate;
			public double nextRepayDef;
			public double nextRepayFee;
			public double nextRepayInterest;
			public double paidCorpus;
			public double paidDefaultInterest;
			public double paidFee;
			public double paidInterest;
			public int paidPeriod;
			public double unPaidCorpus;
			public double unPaidDefaultInterest;
			public double unPaidFee;
			public double unPaidInterest;
			/**
			 * Declared double while paidPeriod is int, so a count of 3 shows as 3.0 in toString.
			 */
			public double unPaidPeriod;

			/**
			 * Lists all sixteen fields in their declaration order.
			 */
			public String toString() {
				return "RepayRoadmap [feePlus=" + feePlus + ", nextRepayCorpus="
						+ nextRepayCorpus + ", nextRepayDate=" + nextRepayDate
						+ ", nextRepayDef=" + nextRepayDef + ", nextRepayFee="
						+ nextRepayFee + ", nextRepayInterest="
						+ nextRepayInterest + ", paidCorpus=" + paidCorpus
						+ ", paidDefaultInterest=" + paidDefaultInterest
						+ ", paidFee=" + paidFee + ", paidInterest="
						+ paidInterest + ", paidPeriod=" + paidPeriod
						+ ", unPaidCorpus=" + unPaidCorpus
						+ ", unPaidDefaultInterest=" + unPaidDefaultInterest
						+ ", unPaidFee=" + unPaidFee + ", unPaidInterest="
						+ unPaidInterest + ", unPaidPeriod=" + unPaidPeriod
						+ "]";
			}

		}
	}
}
