/*
 * Reuses ViewPager's horizontal paging for vertical swipes. Each touch point's y is mapped onto x,
 * and x onto y, scaled by the view's size, before ViewPager sees it. A transformer then cancels
 * the horizontal slide and stacks the pages vertically.
 */
package com.calderen.acl.scrollercalendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向翻页的 ViewPager：触摸的 x、y 互换后交给 ViewPager，页面再用变换摆成上下排列。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1 || position > 1) {
                    page.setAlpha(0);
                } else {
                    page.setAlpha(1);
                    // The negative x translation undoes ViewPager's own sideways offset, and
                    // height times position places pages top to bottom; position 1 sits one full
                    // height below.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            }
        });
    }

    /** 用年份页适配器，第 4 页是 defaultYear */
    public void setController(ScrollerCalendarController controller, int defaultYear) {
        setAdapter(new YearPageAdapter(getContext(), controller, defaultYear));
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth(), height = getHeight();
        if (width > 0 && height > 0) {
            // Scaling keeps proportions: on a 1080 by 1920 view, a touch at y 960 becomes x 540.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Children must see the event unchanged, so the swap is applied again; swapping twice
        // restores the original point.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
