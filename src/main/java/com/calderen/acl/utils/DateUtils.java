/*
 * Turns server timestamps into either a date or a time of day. Both go through the shared parse
 * and differ in what they return when parsing fails.
 */
package com.calderen.acl.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times from the server have the form yyyy-MM-dd HH:mm:ss.
 */
public class DateUtils {

    private static Date parse(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
    }

    /** yyyy-MM-dd */
    public static String formatTimeYear(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(parse(time));
        } catch (Exception e) {
            // Text that cannot be parsed is shown as it came, so the result is blank only when
            // time is null.
            return time == null ? "" : time;
        }
    }

    /** HH:mm */
    public static String formatTimeMin(String time) {
        try {
            return new SimpleDateFormat("HH:mm").format(parse(time));
        } catch (Exception e) {
            // Unlike formatTimeYear, a time that cannot be parsed gives an empty string.
            return "";
        }
    }
}
