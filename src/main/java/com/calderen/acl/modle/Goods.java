/*
 * Serializable, read-only description of one goods item: name, price, count, delivery date and
 * alias name. All are strings, so any arithmetic on price or count needs parsing first.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * 双收计划 goods (NewDetailBean.goods).
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String price;
	private String count;
	private String deliveryDate;
	private String aliasName;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public String getAliasName() {
		return aliasName;
	}
}
