/*
 * Draws a year as a 3 by 4 grid of month cells. Each cell has a title row and up to six week rows
 * of seven Sunday-first day columns. The marks map is keyed by zero-based month and read on every
 * draw; setMarkedDays triggers a redraw. A release within the touch slop of the press becomes a
 * month index that goes to the controller.
 */
package com.calderen.acl.scrollercalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 一年的 12 个月，3 列 4 行，每个月画出日期，有回款的日子画红底。点一个月交给 controller。
 */
public class YearView extends View {
    private final int year;
    private final ScrollerCalendarController controller;
    // 月份（从 0 开始）-> 有回款的日子
    private Map<Integer, List<Integer>> markedDays;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY;

    public YearView(Context context, int year, ScrollerCalendarController controller) {
        super(context);
        this.year = year;
        this.controller = controller;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getYear() {
        return year;
    }

    public void setMarkedDays(Map<Integer, List<Integer>> markedDays) {
        this.markedDays = markedDays;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f, cellH = getHeight() / 4f;
        Calendar calendar = Calendar.getInstance();
        for (int month = 0; month < 12; month++) {
            float left = (month % 3) * cellW, top = (month / 3) * cellH;
            // The title takes 20% of a cell's height. The days use 90% of the width in seven
            // columns and 95% of the remaining height in six rows.
            float titleH = cellH * 0.2f, colW = cellW * 0.9f / 7, rowH = (cellH - titleH) * 0.95f / 6;
            paint.setColor(Color.BLACK);
            paint.setTextSize(titleH * 0.7f);
            canvas.drawText((month + 1) + "月", left + cellW / 2, top + titleH * 0.8f, paint);

            // Clearing drops fields left from the previous month before the first day of this one
            // is set.
            calendar.clear();
            calendar.set(year, month, 1);
            // A month that starts on a Wednesday gets offset 3, so day 1 sits in the fourth
            // column.
            int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            List<Integer> marked = markedDays == null ? null : markedDays.get(month);
            paint.setTextSize(Math.min(colW, rowH) * 0.6f);
            for (int day = 1; day <= days; day++) {
                int index = offset + day - 1;
                float cx = left + cellW * 0.05f + colW * (index % 7 + 0.5f);
                float cy = top + titleH + rowH * (index / 7 + 0.5f);
                if (marked != null && marked.contains(day)) {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(cx, cy, Math.min(colW, rowH) * 0.48f, paint);
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(Color.DKGRAY);
                }
                // Ascent is negative, so subtracting half of ascent plus descent centres the
                // digits vertically on cy.
                canvas.drawText(String.valueOf(day), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consuming the down event is needed to receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && getWidth() > 0 && getHeight() > 0 && controller != null) {
                    // Clamping keeps an edge touch, such as x equal to the width, in column 2 or
                    // row 3. The month is row times 3 plus column, giving 0 to 11.
                    int col = Math.min(2, (int) (event.getX() * 3 / getWidth()));
                    int row = Math.min(3, (int) (event.getY() * 4 / getHeight()));
                    controller.onMonthOfYearSelected(year, row * 3 + col);
                }
                return true;
        }
        return true;
    }
}
