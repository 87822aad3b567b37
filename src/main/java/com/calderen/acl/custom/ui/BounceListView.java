package com.calderen.acl.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that can be pulled past its end and springs back when released. When the finger
 * lifts while the list is pulled up past its end, the delegate gets the pulled distance in px.
 */
public class BounceListView extends ListView {

    /** 回弹监听 */
    public interface ScrollDelegate {
        void scrollY(int y);
    }

    private static final int MAX_OVERSCROLL_DP = 200;
    private final int maxOverscroll;
    private ScrollDelegate delegate;

    public BounceListView(Context context) {
        this(context, null);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxOverscroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setDelegate(ScrollDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // only the bottom end bounces; pulling down at the top is left to the refresh layout
        int max = isTouchEvent && scrollY + deltaY > 0 ? maxOverscroll : maxOverScrollY;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                max, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && delegate != null && getScrollY() > 0) {
            delegate.scrollY(getScrollY());
        }
        return super.onTouchEvent(ev);
    }
}
