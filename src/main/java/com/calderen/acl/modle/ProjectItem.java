/*
 * Holds one loan project's details as public fields and builds a one-line description of them in
 * toString. The nested RepayRoadmap carries paid and unpaid totals. Because it is a non-static
 * inner class, it can only be created through a ProjectItem instance, and serializing it also
 * writes that enclosing ProjectItem. No method reads or validates the fields, so any combination
 * of values can be stored.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * @Description: 项目详情（model层）
 */
public class ProjectItem implements Serializable {

	private static final long serialVersionUID = -6919461967497580385L;

	public String businessType;// 借款标的业务类别
	/**
	 * Declared float, unlike the double money fields, so large amounts lose precision; for
	 * example, 16777217 is stored as 16777216.
	 */
	public float cardinalNumber;// 借款金额基数
	public String commitTime;// 借款申请时间
	public String companyDescription;// 借款单位情况介绍
	public String contractType;// 借款协议类型
	public String customPicture;// 自定义图片
	public String companyName;// 借款单位名称
	public int deadline;// 借款期限天数
	public double deposit;// 交易服务质押金
	public String description;// 借款标的描述
	public String expectTime;// 借款完成时间
	public double feeOnRepay;// 资产管理费率
	public String guaranteeCompanyDescription;// 担保单位情况介绍
	public String guaranteeCompanyName;// 担保单位名称
	public String id;// 借款标的id
	/**
	 * Every time in this class is a plain String, and nothing here parses or compares them.
	 */
	public String interestBeginTime;// 起息时间
	public double investorFeeRate;// 投资人管理费率
	public double jd;
	public String lastStrTime;// 最快要打款时间
	public double loanGuranteeFee;// 借款服务费率
	public double loanMoney;// 借款金额
	public String loanPurpose;// 借款用途
	public String loanTimeLimit;// 借款期限
	public double maxInvestMoney;// 最大出借金额
    public String interestType; // 利息类型
    public String endTime;     // 结息基准日
    public String startTime;   // 起息基准日
	public double minInvestMoney;// 最小出借金额
	public double money;
	public double myRatePercent;// 本单利率
	public String name;// 借款标的名称
	public double rate;// 借款标的利率
	public RepayRoadmap repayRoadmap;
	public String riskLevel;// 风险等级
	/**
	 * Declared double although it counts periods, so 3 periods print as 3.0. NewDetailBean keeps
	 * the same name as an int.
	 */
	public double seqNum;// 期数
	public String status;// 借款标的状态
	public double sybj;
    public String timeLimit; // 合同借款期限
    public String repayTimeUnit;// 还款时间单位
    public String repayType;// 还款方式
    public String verified;//借款申请审核状态
    public String verifyMessage;//审核意见
    public String verifyTime;//审核时间
    public String guaranteeInfoDescription;//担保信息描述
    public String wapContent;

    @Override
	public String toString() {
		// Lists most fields but leaves out loanTimeLimit, interestType, endTime, startTime and
		// timeLimit. Because repayRoadmap has no toString of its own, it prints as the class name
		// plus a hash code, or as null.
		return "ProjectItem [businessType=" + businessType
				+ ", cardinalNumber=" + cardinalNumber + ", commitTime="
				+ commitTime + ", companyDescription=" + companyDescription
				+ ", contractType=" + contractType + ", customPicture="
				+ customPicture + ", companyName=" + companyName + ", deadline="
				+ deadline + ", deposit=" + deposit + ", description="
				+ description + ", expectTime=" + expectTime + ", feeOnRepay="
				+ feeOnRepay + ", guaranteeCompanyDescription="
				+ guaranteeCompanyDescription + ", guaranteeCompanyName="
				+ guaranteeCompanyName + ", id=" + id + ", interestBeginTime="
				+ interestBeginTime + ", investorFeeRate=" + investorFeeRate
				+ ", jd=" + jd + ", lastStrTime=" + lastStrTime
				+ ", loanGuranteeFee=" + loanGuranteeFee + ", loanMoney="
				+ loanMoney + ", loanPurpose=" + loanPurpose
				+ ", maxInvestMoney=" + maxInvestMoney + ", minInvestMoney="
				+ minInvestMoney + ", money=" + money + ", myRatePercent="
				+ myRatePercent + ", name=" + name + ", rate=" + rate
				+ ", riskLevel=" + riskLevel + ", seqNum=" + seqNum
				+ ", status=" + status + ", sybj=" + sybj + ", verified="
				+ verified + ", verifyMessage=" + verifyMessage
				+ ", verifyTime=" + verifyTime + ", repayTimeUnit="
				+ repayTimeUnit + ", repayType=" + repayType
				+ ", guaranteeInfoDescription=" + guaranteeInfoDescription
				+ ", wapContent=" + wapContent + ", repayRoadmap="
				+ repayRoadmap + "]";
	}

	public class RepayRoadmap implements Serializable {

		private static final long serialVersionUID = -8149243600857760606L;

		
		public boolean feePlus;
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
		 * Declared double while paidPeriod is int, so copying into NewRepayRoadBean's int
		 * unPaidPeriod needs a cast that drops any fraction.
		 */
		public double unPaidPeriod;

	}

}
