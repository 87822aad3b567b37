/*
 * Shows a month as a weekday header row above six rows of seven days. setCalendarData rebuilds the
 * 42 cells starting from the Sunday on or before the 1st, and clickLeftMonth and clickRightMonth
 * call it to step between months. onDraw colours each cell by month, today and selection and puts
 * a dot under dates listed in isDate. onTouchEvent maps a release to a cell, updates the single or
 * range selection and reports it, while the public reg flag decides whether the selection is
 * highlighted at all.
 */
package com.calderen.acl.custom.ui.flingpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 月历：一行星期（日 一 … 六）加 6 行 × 7 天，首尾补上前后月的日子（浅色）。
 * 有回款的日子下面画一个点，点按某天经 OnItemClickListener 报告。
 */
public class CalendarView extends View {

    public interface OnItemClickListener {
        /**
         * @param selectedStartDate 选中的开始日（单选时与 downDate 相同）
         * @param selectedEndDate   选中的结束日（单选时与 downDate 相同；多选时尚未选第二天则为 null）
         * @param downDate          本次点按的日子
         */
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ORANGE = Color.rgb(0xF0, 0x6E, 0x1E);

    /** 为 true 时标出选中的日子：点按某天后为 true，调用方换月时置回 false */
    public boolean reg = false;

    /** 当前显示月份的 1 号 */
    private final Calendar month = Calendar.getInstance();
    /** 格子里的 42 天，从第一行的星期日起 */
    private final Calendar[] days = new Calendar[42];
    /**
     * Parsed again for every cell on every draw, so it accepts loosely formatted strings at the
     * cost of repeated parsing.
     */
    private Set<String> isDate = new HashSet<String>();
    /**
     * When false, each tap selects one day; when true, taps build a range.
     */
    private boolean selectMore = false;
    private Date selectedStartDate, selectedEndDate, downDate;
    private OnItemClickListener onItemClickListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setCalendarData(new Date());
    }

    /** 显示 date 所在的月份 */
    public void setCalendarData(Date date) {
        // Normalising to midnight on the 1st makes every cell midnight too, which the equals and
        // before checks in isSelected and onTouchEvent depend on.
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        Calendar day = (Calendar) month.clone();
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on a Wednesday (4) steps back 3 days
        // to the preceding Sunday.
        day.add(Calendar.DAY_OF_MONTH, 1 - month.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < days.length; i++) {
            // Each cell gets its own clone, so advancing day does not change dates already stored.
            days[i] = (Calendar) day.clone();
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    /** @return 当前显示的年月，如 "2016-3"（月份不补零） */
    public String getYearAndmonth() {
        // MONTH is zero-based, hence the +1; March shows as "-3" after the year.
        return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
    }

    /** 翻到上个月，返回新的年月（格式同 getYearAndmonth） */
    public String clickLeftMonth() {
        // The shift is done on a clone so that month changes only through setCalendarData; moving
        // the 1st by one month always lands on another 1st.
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.MONTH, -1);
        setCalendarData(c.getTime());
        return getYearAndmonth();
    }

    /** 翻到下个月，返回新的年月（格式同 getYearAndmonth） */
    public String clickRightMonth() {
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.MONTH, 1);
        setCalendarData(c.getTime());
        return getYearAndmonth();
    }

    /**
     * 有回款的日子。每项为日期（"yyyy-MM-dd"，可不补零，可带时间）或当月的几号（"15"）。
     */
    public void setIsDate(Set<String> isDate) {
        // Null becomes an empty set; otherwise the caller's set itself is kept, so later changes
        // to it show on the next redraw.
        this.isDate = isDate == null ? new HashSet<String>() : isDate;
        invalidate();
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private boolean inShownMonth(Calendar day) {
        return day.get(Calendar.YEAR) == month.get(Calendar.YEAR) && day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
    }

    private boolean isMarked(Calendar day) {
        for (String s : isDate) {
            if (s == null) {
                continue;
            }
            // The string is split on runs of non-digits: three or more groups compare the first
            // three as year, month and day and ignore the rest, such as a time, while a single
            // group such as "15" is taken as a day.
            String[] p = s.trim().split("\\D+");
            try {
                if (p.length >= 3) {
                    if (Integer.parseInt(p[0]) == day.get(Calendar.YEAR)
                            && Integer.parseInt(p[1]) == day.get(Calendar.MONTH) + 1
                            && Integer.parseInt(p[2]) == day.get(Calendar.DAY_OF_MONTH)) {
                        return true;
                    }
                } else if (p.length == 1 && inShownMonth(day)
                        && Integer.parseInt(p[0]) == day.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // 不是日期，跳过
            }
        }
        return false;
    }

    /**
     * Nothing is highlighted unless reg is true; with no end date only the start day matches, and
     * a range includes both of its ends.
     */
    private boolean isSelected(Calendar day) {
        if (!reg || selectedStartDate == null) {
            return false;
        }
        Date d = day.getTime();
        if (selectedEndDate == null) {
            return d.equals(selectedStartDate);
        }
        return !d.before(selectedStartDate) && !d.after(selectedEndDate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The default height is 6/7 of the width; a 700 px wide view measures 600 px tall, split
        // across seven rows.
        int h = resolveSize(w * 6 / 7, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seven rows: the weekday header plus six week rows.
        float cw = getWidth() / 7f, ch = getHeight() / 7f;
        textPaint.setTextSize(Math.min(cw, ch) * 0.38f);
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            textPaint.setColor(Color.GRAY);
            canvas.drawText(WEEK[i], cw * (i + 0.5f), ch / 2 + textOffset, textPaint);
        }
        for (int i = 0; i < days.length; i++) {
            Calendar day = days[i];
            // Adding 1.5 rows skips the header; cell 8 lands in column 1 of the second week row,
            // at 2.5 row heights down.
            float cx = cw * (i % 7 + 0.5f), cy = ch * (i / 7 + 1.5f);
            int textColor = inShownMonth(day) ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xBB, 0xBB, 0xBB);
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                textColor = ORANGE;
            }
            // Drawn after the today check, so a selected day shows white text on orange even when
            // it is today.
            if (isSelected(day)) {
                fillPaint.setColor(ORANGE);
                canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, fillPaint);
                textColor = Color.WHITE;
            }
            textPaint.setColor(textColor);
            canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, textPaint);
            if (isMarked(day)) {
                // The dot turns white on a selected day so it stays visible against the orange
                // fill.
                fillPaint.setColor(isSelected(day) ? Color.WHITE : ORANGE);
                canvas.drawCircle(cx, cy + ch * 0.3f, Math.min(cw, ch) * 0.06f, fillPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming the down event is what makes the view receive the matching ACTION_UP.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int column = (int) (event.getX() / (getWidth() / 7f));
        // The -1 drops the header row, so taps on the header, and slightly above the view where
        // truncation gives 0, become -1 and are ignored.
        int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
        // The explicit x check is needed because a small negative x also truncates to column 0.
        if (event.getX() < 0 || column > 6 || row < 0 || row > 5) {
            return true;
        }
        downDate = days[row * 7 + column].getTime();
        // In range mode the first tap sets the start, the second sets the end and swaps the two if
        // it came earlier, and a third tap starts a new range.
        if (!selectMore) {
            selectedStartDate = selectedEndDate = downDate;
        } else if (selectedStartDate == null || selectedEndDate != null) {
            selectedStartDate = downDate;
            selectedEndDate = null;
        } else if (downDate.before(selectedStartDate)) {
            selectedEndDate = selectedStartDate;
            selectedStartDate = downDate;
        } else {
            selectedEndDate = downDate;
        }
        invalidate();
        if (onItemClickListener != null) {
            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
        }
        return true;
    }
}
