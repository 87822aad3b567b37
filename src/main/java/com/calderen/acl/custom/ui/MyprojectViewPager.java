package com.calderen.acl.custom.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be turned off. It starts off, because isTouch defaults to
 * false.
 */
public class MyprojectViewPager extends ViewPager {

	private boolean isTouch = false;

	public MyprojectViewPager(Context context) {
		super(context);
	}

	public MyprojectViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置是否允许滑屏，false 时屏蔽viewpager的滑屏功能
	 */
	public void setIsTouch(boolean istouch) {
		this.isTouch = istouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// When disabled it never intercepts, so a drag that starts on a child view does not turn
		// pages.
		if (isTouch)
			return super.onInterceptTouchEvent(arg0);
		else
			return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled it ignores drags that no child consumed as well.
		if (isTouch)
			return super.onTouchEvent(ev);
		else
			return false;
	}

}
