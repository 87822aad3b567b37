/*
 * Serializable investment record whose toString builds a one-line sentence.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

public class CustomerNewDes implements Serializable{
	public String investTime;
	public String investerName;
	public String investLoanName;
	public String investMoney;

	@Override
	public String toString() {
		// A time of ten or more characters is cut to its first ten; shorter or null times are used
		// whole, and a null field prints as "null".
		String des =(investTime == null || investTime.length() < 10 ? investTime : investTime.substring(0, 10))+"，"+investerName+"在"+investLoanName+"投资了"+investMoney+"元";
		return des;
	}
}
