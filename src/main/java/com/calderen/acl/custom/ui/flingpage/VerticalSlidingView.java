package com.calderen.acl.custom.ui.flingpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the page-change callback that MyPageScrollListener implements; no code places this
 * view or calls it.
 */
public class VerticalSlidingView extends FrameLayout {

    public interface OnPageScrollListener {
        void onPageChanged(int currentPageIndex);
    }

    public VerticalSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
