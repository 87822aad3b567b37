/*
 * Helpers shared across screens: splitting project names, masking investor names, computing
 * investable amounts, formatting numbers and dates, looking up banks, checking card numbers and
 * mail addresses, saving avatars and sizing lists. The methods are independent of each other. The
 * only shared state is the fixed bank icon table and the compiled name pattern.
 */
package com.calderen.acl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calderen.acl.R;
import com.calderen.acl.center.SelectPhotoAc;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具
 */
public class CommonUtil {

    /** 与 SelectBankActivity 的图标顺序一致，下标对应 R.array.banks_id / banks_name */
    private static final int[] BANK_ICONS = {R.drawable.icbc, R.drawable.boc, R.drawable.abc, R.drawable.ccb,
            R.drawable.citic, R.drawable.ceb, R.drawable.cmbc, R.drawable.cib, R.drawable.cmb, R.drawable.hxb,
            R.drawable.psbc, R.drawable.cgb, R.drawable.sdb, R.drawable.spdb, R.drawable.comm, R.drawable.bccb};

    /** 项目名称 = 名称部分 + 编号部分（编号从第一个数字或紧挨着它的字母开始），如 "车贷宝ZT160301"、"房贷 No.123" */
    private static final Pattern PROJECT_NAME = Pattern.compile("^(.*?)[\\s\\-—_:：#（(]*([A-Za-z]*\\.?\\d.*)$");

    /**
     * Returns the name part matched by PROJECT_NAME. For "车贷宝ZT160301" this is "车贷宝", because the
     * lazy group 1 stops before the first letters that lead straight into a digit. A name with no
     * digit, or one that starts with its number, comes back whole.
     */
    public static String cutProjectName(String name) {
        if (name == null) {
            return "";
        }
        Matcher m = PROJECT_NAME.matcher(name);
        return m.matches() && m.group(1).length() > 0 ? m.group(1) : name;
    }

    /**
     * Returns the number part that cutProjectName drops, with any separators removed. For "房贷
     * No.123" this is "No.123". It returns "" in every case where cutProjectName returns the whole
     * name.
     */
    public static String cutProjectNum(String name) {
        if (name == null) {
            return "";
        }
        Matcher m = PROJECT_NAME.matcher(name);
        return m.matches() && m.group(1).length() > 0 ? m.group(2) : "";
    }

    /** 投资人姓名只显示第一个字：张三丰 → 张** */
    public static String investUserName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Keeps the first character and pads with stars up to the original length, so "张三丰" gives
        // "张**". The do-while always adds at least one star, so the one-character name "张" becomes
        // "张*".
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        do {
            sb.append('*');
        } while (sb.length() < name.length());
        return sb.toString();
    }

    /**
     * 最大可投：不超过 cap（余额与剩余可投的较小者）和单笔上限 max 的、step 的最大整数倍；低于起投 min 时为 0
     */
    public static double getCanInvest(double cap, double min, double step, double max) {
        // Works in BigDecimal built with valueOf so that the multiple of step is exact. For
        // example, cap 1050.5, max 5000 and step 100 give 1050.5 / 100 truncated to 10, then 10 ×
        // 100 = 1000.
        BigDecimal limit = BigDecimal.valueOf(Math.min(cap, max));
        BigDecimal amount = limit;
        // A step of 0 or less skips the rounding, which leaves the smaller of cap and max.
        if (step > 0) {
            BigDecimal s = BigDecimal.valueOf(step);
            amount = limit.divide(s, 0, RoundingMode.DOWN).multiply(s);
        }
        double result = amount.doubleValue();
        // A result below min, or below 0, is reported as 0. For example, with min 1000 a result of
        // 900 gives 0.
        return result < min || result < 0 ? 0 : result;
    }

    /** 两位小数 */
    public static String decimalFormatNum(double num) {
        // Always prints two decimals: 8 gives "8.00" and 3.14159 gives "3.14".
        return new DecimalFormat("0.00").format(num);
    }

    /** 去掉多余的 0 和小数点：8.50 → 8.5，100.0 → 100 */
    public static String subZeroAndDot(String s) {
        // indexOf > 0 requires a dot after at least one character, so integers such as "100" keep
        // their zeros. The first regex strips trailing zeros and the second strips a dot left at
        // the end, so "100.00" becomes "100." and then "100".
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /** 科学计数法转普通写法：1.0E7 → 10000000 */
    public static String getStringOutE(String s) {
        try {
            // BigDecimal reads exponent forms, and stripping trailing zeros before toPlainString
            // turns "1.0E7" into "10000000" and "2.50" into "2.5". Text that is not a number, or
            // null, is returned unchanged.
            return new BigDecimal(s.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return s;
        }
    }

    /** 字符 c 在 s 中出现的次数 */
    public static int equalToStr(String s, char c) {
        int count = 0;
        // A null string counts as 0 occurrences.
        for (int i = 0; s != null && i < s.length(); i++) {
            if (s.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /** 投标进度，截断到两位小数，不会进位成 100 */
    public static String subProjectProgress(String jd) {
        // RoundingMode.DOWN truncates, so "99.999" gives "99.99" instead of rounding up to 100.
        // "50.00" gives "50" after the zeros are stripped. A null or non-numeric value throws.
        return new BigDecimal(jd.trim()).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /**
     * 按银行代码（R.array.banks_id）取银行名称（type "name"）或图标资源 id 的字符串（type "icon"）
     */
    public static String getBankNameOrIcon(Context context, String bankNo, String type) {
        // Compares the trimmed code with each entry of R.array.banks_id, ignoring case. The
        // matching index picks the name at the same position in banks_name, or the drawable at the
        // same position in BANK_ICONS, so all three must stay in the same order. Any type other
        // than "icon" returns the name.
        String[] ids = context.getResources().getStringArray(R.array.banks_id);
        String[] names = context.getResources().getStringArray(R.array.banks_name);
        for (int i = 0; bankNo != null && i < ids.length; i++) {
            if (ids[i].equalsIgnoreCase(bankNo.trim())) {
                if ("icon".equals(type)) {
                    return String.valueOf(i < BANK_ICONS.length ? BANK_ICONS[i] : 0);
                }
                return i < names.length ? names[i] : bankNo;
            }
        }
        // With no match, or a null code, the result is "0" for an icon, or otherwise the code
        // itself, or "" when the code is null. An index past the end of the name or icon table
        // also falls back to the code or to 0.
        return "icon".equals(type) ? "0" : (bankNo == null ? "" : bankNo);
    }

    /** 银行卡号：15-19 位数字且通过 Luhn 校验 */
    public static boolean checkBankCard(String cardNo) {
        // Luhn check walking from the rightmost digit: each digit with odd n is doubled, and 9 is
        // subtracted if that goes over 9. For example, "4111111111111111" gives 8 from the
        // undoubled ones and 14 + 8 = 22 from the doubled digits, a total of 30, which is a
        // multiple of 10, so it passes.
        if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    public static boolean checkMail(String mail) {
        // Needs a local part of word characters, dots, plus or minus signs, then an @, then
        // dot-separated labels ending in at least two letters, so a host without a dot is
        // rejected.
        return mail != null && mail.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }

    /** 同目录下改名 */
    public static boolean changeFileName(String pathName, String newName) {
        File file = new File(pathName);
        // Returns false when the file is missing or renameTo fails. The new name is resolved
        // against the file's parent directory, so it should be a bare file name.
        return file.exists() && file.renameTo(new File(file.getParentFile(), newName));
    }

    /** 头像保存到应用私有目录，路径写入 headLocalPath 供上传 */
    public static Boolean savaBitmap(SelectPhotoAc ac, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        // Saved under the activity's private files directory. An existing file with the same name
        // is overwritten.
        File file = new File(ac.getFilesDir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. headLocalPath is set only after the write
            // and flush succeed, so on failure it keeps its previous value.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            ac.headLocalPath = file.getAbsolutePath();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally releases the stream on both the success and the failure path. An
            // error while closing is only printed, so the return value already chosen still
            // stands.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** ScrollView 中的 ListView 按全部子项撑开高度 */
    public static void setListViewHeightBasedOnChildren(Activity activity, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated without a convertView, and measure(0, 0) passes UNSPECIFIED for
            // both sizes, so each row reports its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 5 rows of 80px with 2px
        // dividers give 400 + 4 × 2 = 408. An empty adapter gives a height of 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /** 当前年月 yyyy-MM */
    public static String getStringNowDateYM() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    /** yyyy-MM → 日历标题 "M月yyyy"（与回款详情页标题格式一致） */
    public static String getStringNowDateYM(String yearMonth) {
        // Integer.valueOf drops a leading zero from the month, so a month of "03" becomes "3月"
        // followed by the year. Input without a "-" throws.
        String[] ya = yearMonth.split("-");
        return Integer.valueOf(ya[1]) + "月" + ya[0];
    }

    /** 当前日期 yyyy-MM-dd */
    public static String getStringNowDateYMD() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** 回款日（yyyy-M-d 或 yyyy-MM-dd…）统一为 yyyy-MM-dd，作日历标记 */
    public static String getDateMouth(String repayDay) {
        try {
            // The single-letter pattern also reads two-digit months and days, so both input forms
            // are normalized; month 3 and day 5 become 03 and 05. parse reads only the date at the
            // start, so any time after it is dropped. Text it cannot parse is returned unchanged.
            Date date = new SimpleDateFormat("yyyy-M-d").parse(repayDay);
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (Exception e) {
            return repayDay;
        }
    }

    /** 今天起 days 天后的日期 yyyy-MM-dd（"start" 起息日 / "end" 结息日） */
    public static String getStartOrEndDate(String type, int days) {
        // Calendar.add carries over month and year ends. Adding 30 days to the 15th of a 31-day
        // month gives the 14th of the next month, and a negative days value counts back.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
