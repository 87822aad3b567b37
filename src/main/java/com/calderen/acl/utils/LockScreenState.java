package com.calderen.acl.utils;

/**
 * Why the gesture screen is opened.
 */
public enum LockScreenState {
    /** 登录成功但还没有手势密码 */
    LOGINSUCESS_BUT_NONE_DO,
    /** 注册成功 */
    REGEDIT_SUCESS,
    /** 安全中心修改手势密码 */
    UPDATE,
    /** 忘记手势密码后重新登录 */
    FORGET_LOGIN
}
