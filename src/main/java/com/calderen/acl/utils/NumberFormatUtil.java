/*
 * Formats and parses money amounts and masks card numbers, phone numbers, mail addresses and names
 * for display. Sums go through BigDecimal so decimal amounts add without binary error. Each
 * masking method returns null input as an empty string and input it cannot mask unchanged.
 */
package com.calderen.acl.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额格式化与号码遮挡
 */
public class NumberFormatUtil {

    /** 金额：千分位、两位小数，如 12345.6 → "12,345.60"（parseString 可还原） */
    public static String formatString(double money) {
        // US symbols fix '.' and ',' whatever the device locale, so parseString, which strips only
        // ',', can read the result back.
        DecimalFormat df = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat's default is HALF_EVEN, under which 0.125 would give "0.12"; HALF_UP gives
        // "0.13".
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(money);
    }

    /** 去掉千分位逗号后转数字；空串为 0 */
    public static Double parseString(String money) {
        // Null, blank or comma-only input gives 0; any other non-numeric text makes Double.valueOf
        // throw NumberFormatException.
        String s = money == null ? "" : money.replace(",", "").trim();
        if (s.length() == 0) {
            return 0d;
        }
        return Double.valueOf(s);
    }

    /** 取整：整数值去掉小数部分（"8.00" → "8", "100.0" → "100"），其余原样返回 */
    public static String formatQuZheng(String num) {
        try {
            BigDecimal bd = new BigDecimal(num.trim());
            // A value with no fraction loses it: "100.0" strips to 1E+2 with scale -2, so it
            // becomes "100". "8.50" keeps scale 1 and is returned as given. A null num throws
            // inside the try and comes back as null.
            if (bd.signum() == 0 || bd.stripTrailingZeros().scale() <= 0) {
                return bd.setScale(0, RoundingMode.DOWN).toPlainString();
            }
        } catch (Exception e) {
            // 非数字（如还款方式文字）原样返回
        }
        return num;
    }

    /** a op b（"+" 或 "-"），两位小数，无千分位 */
    public static String mathBalance(double a, double b, String op) {
        return compute(a, b, op).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static double mathBalanceCompute(Double a, Double b, String op) {
        return compute(a, b, op).doubleValue();
    }

    private static BigDecimal compute(double a, double b, String op) {
        // valueOf goes through Double.toString, so 0.1 + 0.2 is exactly 0.3 and mathBalance gives
        // "0.30". Any op other than "-", null included, adds.
        BigDecimal x = BigDecimal.valueOf(a);
        BigDecimal y = BigDecimal.valueOf(b);
        return "-".equals(op) ? x.subtract(y) : x.add(y);
    }

    /** 银行卡号只显示后四位 */
    public static String hideBankNumber(String cardNo) {
        if (TextUtils.isEmpty(cardNo) || cardNo.length() <= 4) {
            return cardNo == null ? "" : cardNo;
        }
        return "**** **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    /** 13812345678 → 138****5678 */
    public static String hidePhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** abc@qq.com → a****@qq.com */
    public static String hideMail(String mail) {
        if (mail == null || mail.indexOf('@') < 1) {
            return mail == null ? "" : mail;
        }
        return mail.charAt(0) + "****" + mail.substring(mail.indexOf('@'));
    }

    /** 只显示姓名最后一个字：张三丰 → **丰 */
    public static String showLastNameWithXing(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }
}
