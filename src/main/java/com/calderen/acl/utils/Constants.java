package com.calderen.acl.utils;

/**
 * 常量
 */
public class Constants {

    /** 客服热线 */
    public static final String number = "400-000-1234";
}
