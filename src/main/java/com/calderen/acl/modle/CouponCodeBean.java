/*
 * Serializable record of a coupon code received by a user, held in public String fields.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * 理财码-被赠送者实体类
 */
public class CouponCodeBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id, couponCode, description, usedTime;
    public String status;

    @Override
    public String toString() {
        return "CouponCodeBean [id=" + id + ", couponCode=" + couponCode
                + ", description=" + description + ", usedTime=" + usedTime
                + ", status=" + status + "]";
    }

}
