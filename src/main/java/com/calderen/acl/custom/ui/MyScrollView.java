/*
 * Forwards each new vertical scroll offset to a single optional listener after the ScrollView's
 * own handling has run.
 */
package com.calderen.acl.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset on every scroll change.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        /** @param scrollY 当前的纵向滚动距离 */
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new top offset is passed on; the horizontal and previous offsets are dropped,
        // and with no listener set the scroll just proceeds.
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
