/*
 * Holds the details of one loan project as private fields behind plain getter and setter pairs,
 * with no logic beyond storing and returning values. Its field names largely match the public
 * fields of ProjectItem, but some types differ: seqNum is int here and double there, and the
 * repayment summary uses NewRepayRoadBean, which has no next-repayment fields. Because the class
 * is Serializable, its field types must be serializable when an instance is written, and
 * NewRepayRoadBean is. There is no toString, equals or hashCode, so two beans holding the same
 * values are not equal.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * @Description: 项目详情（model层）
 */
public class NewDetailBean implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible edits.
	 * PersonalMoneySubBean and ProjectItem declare the same number, which has no effect because
	 * the UID only has to match across versions of one class.
	 */
	private static final long serialVersionUID = -6919461967497580385L;

	private String id;
	private String name;
	private String description;
	private String customPicture;
	private String loanPurpose;
	private String verified;
	private String riskLevel;
	private String status;
	/**
	 * No code here relates money, loanMoney and the invest limits to each other, so minInvestMoney
	 * may exceed maxInvestMoney unless the caller checks.
	 */
	private double money;
	private double loanMoney;
	/**
	 * Declared double here but float in ProjectItem, so values copied from there carry float
	 * precision; for example, 0.1f widens to about 0.10000000149.
	 */
	private double cardinalNumber;
	private double minInvestMoney;
	/**
	 * Independent of minInvestMoney: setting one never updates the other. A caller who sets
	 * minInvestMoney to 100.5 still reads minInvestMoneyInt as 0 until it is set as well.
	 */
	private int minInvestMoneyInt;
	/**
	 * An int code stored beside the String status, and the two are independent. The default 0
	 * cannot be told apart from an explicitly set 0.
	 */
	private int state;
	private double maxInvestMoney;
	private double deposit;
	private double rate;
	private double rateIBOI;
	/**
	 * Every time value in this class is a String stored as given, so no format is parsed or
	 * checked here.
	 */
	private String commitTime;
	private String verifyMessage;
	private String verifyTime;
	private String expectTime;
	private String repayType;
	private String contractType;
	private String businessType;
	private double loanGuranteeFee;
	/**
	 * Declared int here, while ProjectItem keeps seqNum as double. Copying from there needs a
	 * cast, and a fraction such as 2.5 would truncate to 2.
	 */
	private int seqNum;
	private int deadline;
	private double feeOnRepay;
	private String companyDescription;
	private String timeLimit;
	private String loanTimeLimit;
	private String wapContent;
	/**
	 * No scale is enforced for the rate fields, so a stored value is returned unchanged in
	 * whatever unit it was written.
	 */
	private double investorFeeRate;
	private String repayTimeUnit;
	private String interestType;
	private double jd;
	private double myRatePercent;
	private double sybj;

	private String startTime;
	private String endTime;
	/**
	 * Holds a reference rather than a copy, and is null until setRepayRoadmap is called.
	 */
	private NewRepayRoadBean repayRoadmap;
	private String lastStrTime;
	private String borrower;
	private String sourceOfRepayment;
	private String collateral;
	private String anticipated;
	private Goods goods;

	public void setJd(double jd) {
		this.jd = jd;
	}

	public double getJd() {
		return jd;
	}

	public void setLastStrTime(String lastStrTime) {
		this.lastStrTime = lastStrTime;
	}

	public String getLastStrTime() {
		return lastStrTime;
	}

	public void setMyRatePercent(double myRatePercent){
		this.myRatePercent = myRatePercent;
	}

	public double getMyRatePercent(){
		return myRatePercent;
	}

	public void setSybj(double sybj){
		this.sybj = sybj;
	}

	public double getSybj(){
		return sybj;
	}

	public void setInterestType(String interestType) {
		this.interestType = interestType;
	}

	public String getInterestType() {
		return interestType;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setLoanTimeLimit(String loanTimeLimit) {
		this.loanTimeLimit = loanTimeLimit;
	}

	public String getLoanTimeLimit() {
		return loanTimeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setRepayTimeUnit(String repayTimeUnit) {
		this.repayTimeUnit = repayTimeUnit;
	}

	public String getRepayTimeUnit() {
		return repayTimeUnit;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setCustomPicture(String customPicture) {
		this.customPicture = customPicture;
	}

	public String getCustomPicture() {
		return customPicture;
	}

	public void setLoanPurpose(String loanPurpose) {
		this.loanPurpose = loanPurpose;
	}

	public String getLoanPurpose() {
		return loanPurpose;
	}

	public void setVerified(String verified) {
		this.verified = verified;
	}

	public String getVerified() {
		return verified;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getMoney() {
		return money;
	}

	public void setLoanMoney(double loanMoney) {
		this.loanMoney = loanMoney;
	}

	public double getLoanMoney() {
		return loanMoney;
	}

	/**
	 * Leaves minInvestMoneyInt unchanged.
	 */
	public void setMinInvestMoney(double minInvestMoney) {
		this.minInvestMoney = minInvestMoney;
	}

	public double getMinInvestMoney() {
		return minInvestMoney;
	}

	/**
	 * Accepts any int, because no range of state codes is checked here.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setMinInvestMoneyInt(int minInvestMoneyInt) {
		this.minInvestMoneyInt = minInvestMoneyInt;
	}

	public int getMinInvestMoneyInt() {
		return minInvestMoneyInt;
	}

	public void setMaxInvestMoney(double maxInvestMoney) {
		this.maxInvestMoney = maxInvestMoney;
	}

	public double getMaxInvestMoney() {
		return maxInvestMoney;
	}

	public void setCardinalNumber(double cardinalNumber) {
		this.cardinalNumber = cardinalNumber;
	}

	public double getCardinalNumber() {
		return cardinalNumber;
	}

	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	public double getDeposit() {
		return deposit;
	}

	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}

	public String getRiskLevel() {
		return riskLevel;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public double getRate() {
		return rate;
	}

	public void setRateIBOI(double rateIBOI) {
		this.rateIBOI = rateIBOI;
	}

	public double getRateIBOI() {
		return rateIBOI;
	}

	public void setCommitTime(String commitTime) {
		this.commitTime = commitTime;
	}

	public String getCommitTime() {
		return commitTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setVerifyMessage(String verifyMessage) {
		this.verifyMessage = verifyMessage;
	}

	public String getVerifyMessage() {
		return verifyMessage;
	}

	public void setVerifyTime(String verifyTime) {
		this.verifyTime = verifyTime;
	}

	public String getVerifyTime() {
		return verifyTime;
	}

	public void setExpectTime(String expectTime) {
		this.expectTime = expectTime;
	}

	public String getExpectTime() {
		return expectTime;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	public int getDeadline() {
		return deadline;
	}

	public void setRepayType(String repayType) {
		this.repayType = repayType;
	}

	public String getRepayType() {
		return repayType;
	}

	public void setContractType(String contractType) {
		this.contractType = contractType;
	}

	public String getContractType() {
		return contractType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setLoanGuranteeFee(double loanGuranteeFee) {
		this.loanGuranteeFee = loanGuranteeFee;
	}

	public double getLoanGuranteeFee() {
		return loanGuranteeFee;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setFeeOnRepay(double feeOnRepay) {
		this.feeOnRepay = feeOnRepay;
	}

	public double getFeeOnRepay() {
		return feeOnRepay;
	}

	public void setInvestorFeeRate(double investorFeeRate) {
		this.investorFeeRate = investorFeeRate;
	}

	public double getInvestorFeeRate() {
		return investorFeeRate;
	}

	public void setCompanyDescription(String companyDescription) {
		this.companyDescription = companyDescription;
	}

	public String getCompanyDescription() {
		return companyDescription;
	}

	public void setWapContent(String wapContent) {
		this.wapContent = wapContent;
	}

	public String getWapContent() {
		return wapContent;
	}

	public void setBorrower(String borrower) {
		this.borrower = borrower;
	}

	public String getBorrower() {
		return borrower;
	}

	public void setSourceOfRepayment(String sourceOfRepayment) {
		this.sourceOfRepayment = sourceOfRepayment;
	}

	public String getSourceOfRepayment() {
		return sourceOfRepayment;
	}

	public void setCollateral(String collateral) {
		this.collateral = collateral;
	}

	public String getCollateral() {
		return collateral;
	}

	/**
	 * Keeps the caller's object itself, so later changes made through the caller's reference are
	 * visible from getRepayRoadmap.
	 */
	public void setRepayRoadmap(NewRepayRoadBean repayRoadmap) {
		this.repayRoadmap = repayRoadmap;
	}

	public NewRepayRoadBean getRepayRoadmap() {
		return repayRoadmap;
	}

	public void setAnticipated(String anticipated) {
		this.anticipated = anticipated;
	}

	public String getAnticipated() {
		return anticipated;
	}

	/**
	 * Shares the object in the same way as setRepayRoadmap: the Goods passed in is kept, not
	 * copied.
	 */
	public void setGoods(Goods goods){
		this.goods = goods;
	}

	public Goods getGoods(){
		return goods;
	}

}
