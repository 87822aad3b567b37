/*
 * Serializable, read-only description of one coupon, holding its id, type, display name and
 * deadline as strings.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * 提现券
 */
public class CouponItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String couponId;
	private String type; // discount
	private String name;
	private String deadline;

	public String getCouponId() {
		return couponId;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDeadline() {
		return deadline;
	}
}
