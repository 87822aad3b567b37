/*
 * Holds process-wide static flags and the screen width, plus one shared handler and a runnable
 * that sends it its exit message.
 */
package com.calderen.acl.receiver;

public class GlobalParams {

    public static boolean isWap = false;

    public static int winWidth = 0;

    //用户登录
    public static boolean isLogin = false;
    //实名认证
    public static boolean isVerifyed = false;

    public static boolean flag = false;

    public static TaskHandler taskHandler = new TaskHandler();

    public static TaskLock taskLock = new TaskLock(taskHandler);
}
