/*
 * Serializable bean holding account summary values (balance, frozen amount, interest, totals) and
 * an email. All are Strings behind plain getters and setters, so amounts arrive and leave as text
 * with no formatting or default values.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

public class CenterBean implements Serializable {

	/**
	 * Fixed serialization id; serialized instances stay readable only while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = -3547274636168613291L;
	private String balcance;
	private String dsje;
	private String frozen;
	private String myInvestsInterest;
	private String mySum;
	private String email;
	
	public String getBalcance() {
		return balcance;
	}

	public void setBalcance(String balcance) {
		this.balcance = balcance;
	}

	public String getDsje() {
		return dsje;
	}

	public void setDsje(String dsje) {
		this.dsje = dsje;
	}

	public String getFrozen() {
		return frozen;
	}

	public void setFrozen(String frozen) {
		this.frozen = frozen;
	}

	public String getMyInvestsInterest() {
		return myInvestsInterest;
	}

	public void setMyInvestsInterest(String myInvestsInterest) {
		this.myInvestsInterest = myInvestsInterest;
	}

	public String getMySum() {
		return mySum;
	}

	public void setMySum(String mySum) {
		this.mySum = mySum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
