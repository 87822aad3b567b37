/*
 * Creates one YearView per page on demand and keeps two maps by year: the marks last given to
 * update, and the view currently showing that year. Marks outlive destroyed pages, so a recreated
 * page draws them again. update also redraws a page that is already live.
 */
package com.calderen.acl.scrollercalendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 8 页，每页一年的 YearView：第 4 页是 defaultYear，前 4 年、后 3 年。
 */
public class YearPageAdapter extends PagerAdapter {
    private static final int PAGE_COUNT = 8;
    private final Context context;
    private final ScrollerCalendarController controller;
    private final int defaultYear;
    // 年 -> (月份 -> 有回款的日子)
    private final SparseArray<Map<Integer, List<Integer>>> marks = new SparseArray<>();
    private final SparseArray<YearView> views = new SparseArray<>();

    YearPageAdapter(Context context, ScrollerCalendarController controller, int defaultYear) {
        this.context = context;
        this.controller = controller;
        this.defaultYear = defaultYear;
    }

    /** 记下这一年每月有回款的日子，并刷新这一年的页面 */
    public void update(Map<Integer, List<Integer>> payMonth, int year) {
        // Only the outer map is copied, so later changes to the caller's map do not reach the
        // views, but the day lists inside are shared.
        Map<Integer, List<Integer>> copy = new HashMap<>(payMonth);
        marks.put(year, copy);
        YearView view = views.get(year);
        if (view != null) {
            view.setMarkedDays(copy);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 0 is defaultYear minus 4 and position 7 is defaultYear plus 3.
        int year = defaultYear + position - 4;
        YearView view = new YearView(context, year, controller);
        view.setMarkedDays(marks.get(year));
        views.put(year, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        YearView view = (YearView) object;
        container.removeView(view);
        // The entry is removed only if it still points at this view, so a newer view for the same
        // year is kept.
        if (views.get(view.getYear()) == view) {
            views.remove(view.getYear());
        }
    }
}
