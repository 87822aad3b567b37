/*
 * Parcelable bean for a user's account overview: several money figures kept as Strings, plus
 * phone, email and the nested User record, each behind a plain getter and setter. Values are
 * stored and returned exactly as given, with no defaults or formatting, so empty amounts must be
 * handled by whatever displays them.
 */
package com.calderen.acl.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class MoreUser implements Parcelable {
	private String mySum;
	private String myInvestsInterest;
	private String balcance;
	private String frozen;
	private String dsje;
	private String dslx;
	private String personalMoney;
	private String phone;
	private String email;
	/**
	 * Nested user details. The getter returns this same object, so changes made through it show up
	 * in this bean.
	 */
	private User user;
	private String zrsy;// 昨日收益
	private String ztbj;// 在途本金
	private String tzdj;// 投资冻结
	private String txdj;// 提现冻结
	private String nearMoney;
	private String nearDate;

	public String getPersonalMoney() {
		return personalMoney;
	}

	public void setPersonalMoney(String personalMoney) {
		this.personalMoney = personalMoney;
	}

	// 用户详细信息
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setMySum(String mySum) {
		this.mySum = mySum;
	}

	public String getMySum() {
		return mySum;
	}

	public void setMyInvestsInterest(String myInvestsInterest) {
		this.myInvestsInterest = myInvestsInterest;
	}

	public String getMyInvestsInterest() {
		return myInvestsInterest;
	}

	public void setBalcance(String balcance) {
		this.balcance = balcance;
	}

	public String getBalcance() {
		return balcance;
	}

	public void setFrozen(String frozen) {
		this.frozen = frozen;
	}

	public String getFrozen() {
		return frozen;
	}

	public void setDsje(String dsje) {
		this.dsje = dsje;
	}

	public String getDsje() {
		return dsje;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setDslx(String dslx) {
		this.dslx = dslx;
	}

	public String getDslx() {
		return dslx;
	}

	public void setZrsy(String zrsy) {
		this.zrsy = zrsy;
	}

	public String getZrsy() {
		return zrsy;
	}

	public void setZtbj(String ztbj) {
		this.ztbj = ztbj;
	}

	public String getZtbj() {
		return ztbj;
	}

	public void setTzdj(String tzdj) {
		this.tzdj = tzdj;
	}

	public String getTzdj() {
		return tzdj;
	}

	public void setTxdj(String txdj) {
		this.txdj = txdj;
	}

	public String getTxdj() {
		return txdj;
	}

	public void setNearMoney(String nearMoney) {
		this.nearMoney = nearMoney;
	}

	public String getNearMoney() {
		return nearMoney;
	}

	public void setNearDate(String nearDate) {
		this.nearDate = nearDate;
	}

	public String getNearDate() {
		return nearDate;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
