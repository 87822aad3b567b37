/*
 * Holds one financing listing as plain public fields: rates, amounts, investment limits, company
 * and guarantee text, verification state and a repayment summary. Nothing here checks or converts
 * values, so times stay as the strings they were given and amounts stay doubles. The item and its
 * nested repayment summary are both Serializable, so an item can be passed or stored whole, and
 * toString dumps every field on one line for logging.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

public class WolfItem implements Serializable {
    /**
     * A fixed version id keeps stored or passed items deserializable after compatible field
     * changes; change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = -6919461967497580385L;
    public String id;
    /** 标题 */
    public String name;
    /** 投标利率 */
    public double rate;
    /** 状态 */
    public String status;
    /** 标 期限 */
    public int deadline;
    /** 担保金额 */
    public double loanGuranteeFee;
    public double jd;
    /** 开始时间 */
    public String startTime;
    /** 招标时间的描述 */
    public String lastStrTime;

    public float cardinalNumber;
    /** 发布标起始时间 */
    public String commitTime;
    /** 描述 */
    public String description;
    /** 个性图片 */
    public String customPicture;
    /** 结束时间 */
    public String endTime;
    /** 业务类型 */
    public String businessType;

    /** 合同类型 */
    public String contractType;
    /** 公司名称 */
    public String companyName;
    /** 公司描述 */
    public String companyDescription;
    public String timeLimit;
    /** 融资金额 */
    public double money;
    public String interestType;
    /** 还款期限 */
    public String loanTimeLimit;
    public String expectTime;
    /** 开始计息时间 */
    public String interestBeginTime;
    public double deposit;
    public double investorFeeRate;
    public String wapContent;
    public double sybj;
    /** 融资最低金额 */
    public double minInvestMoney;
    /** 融资最大金额 */
    public double maxInvestMoney;
    /** 序号 */
    public double seqNum;
    public double myRatePercent;
    public String riskLevel;
    public double loanMoney;
    public String guaranteeCompanyName;
    public String guaranteeCompanyDescription;
    public String guaranteeInfoDescription;
    public String verified;
    public String verifyMessage;
    public String verifyTime;
    public double feeOnRepay;
    public String loanPurpose;
    public String repayType;
    public String repayTimeUnit;

    /** 还款的路线图 */
    public WolfRoadmap repayRoadmap = null;

    /**
     * This is an inner class, not a static one, so each roadmap keeps a reference to the WolfItem
     * that created it. It must be built as item.new WolfRoadmap(), and serializing a roadmap also
     * serializes that enclosing item.
     */
    public class WolfRoadmap implements Serializable {
        private static final long serialVersionUID = -8149243600857760606L;

        /**
         * Paid and unpaid amounts are separate fields; nothing here keeps them consistent or
         * derives one from the other.
         */
        public double paidDefaultInterest;
        public double unPaidDefaultInterest;
        public double paidFee;
        public int paidPeriod;
        public double paidCorpus;
        public double unPaidCorpus;
        public double paidInterest;
        public double unPaidInterest;
        public double unPaidFee;
        public double unPaidPeriod;
        public boolean feePlus;
    }

    @Override
    public String toString() {
        // Concatenates every field into one string. WolfRoadmap has no toString of its own, so a
        // set roadmap shows as its class name and hash code, not its values.
        return "ProjectItem [businessType=" + businessType + ", cardinalNumber=" + cardinalNumber
                + ", commitTime=" + commitTime + ", companyDescription=" + companyDescription
                + ", contractType=" + contractType + ", customPicture=" + customPicture
                + ", companyName=" + companyName + ", deadline=" + deadline + ", deposit="
                + deposit + ", description=" + description + ", expectTime=" + expectTime
                + ", feeOnRepay=" + feeOnRepay + ", guaranteeCompanyDescription="
                + guaranteeCompanyDescription + ", guaranteeCompanyName=" + guaranteeCompanyName
                + ", id=" + id + ", interestBeginTime=" + interestBeginTime
                + ", investorFeeRate=" + investorFeeRate + ", jd=" + jd + ", lastStrTime="
                + lastStrTime + ", loanGuranteeFee=" + loanGuranteeFee + ", loanMoney=" + loanMoney
                + ", loanPurpose=" + loanPurpose + ", maxInvestMoney=" + maxInvestMoney
                + ", minInvestMoney=" + minInvestMoney + ", money=" + money + ", myRatePercent="
                + myRatePercent + ", name=" + name + ", rate=" + rate + ", riskLevel=" + riskLevel
                + ", seqNum=" + seqNum + ", status=" + status + ", sybj=" + sybj + ", verified="
                + verified + ", verifyMessage=" + verifyMessage + ", verifyTime=" + verifyTime
                + ", repayTimeUnit=" + repayTimeUnit + ", repayType=" + repayType
                + ", guaranteeInfoDescription=" + guaranteeInfoDescription + ", wapContent="
                + wapContent + ", repayRoadmap=" + repayRoadmap + "]";
    }

}
