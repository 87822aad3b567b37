package com.calderen.acl.utils;

/**
 * 防止重复点击
 */
public class Iutils {

    private static final long INTERVAL = 1000;
    private static long lastTime;

    /** true when called again within one second of the last accepted call */
    public static synchronized boolean isAFastRefresh() {
        long now = System.currentTimeMillis();
        if (now - lastTime < INTERVAL) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
