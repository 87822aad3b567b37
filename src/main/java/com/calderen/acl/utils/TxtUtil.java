/*
 * Puts each character of a string on its own line for vertical display; null gives an empty
 * string.
 */
package com.calderen.acl.utils;

public class TxtUtil {

    /** 竖排文字：每个字一行 */
    public static String verticalTxt(String txt) {
        if (txt == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < txt.length(); i++) {
            // So "ab" gives "a\nb", with no trailing break.
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(txt.charAt(i));
        }
        return sb.toString();
    }
}
