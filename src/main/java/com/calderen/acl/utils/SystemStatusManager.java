/*
 * Builds a hidden view the height of the status bar and adds it at the top of the activity's decor
 * view. Callers then show it and set its background to colour that strip.
 */
package com.calderen.acl.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the (translucent) status bar: a view of status-bar height laid over the top of the window.
 */
public class SystemStatusManager {

    private final View statusBarView;

    public SystemStatusManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // If the platform dimen is not found the id is 0, the view gets height 0, and tinting
        // shows nothing.
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        statusBarView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setVisibility(View.GONE);
        // Each new instance adds another such view.
        decor.addView(statusBarView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** 0 clears the tint */
    public void setStatusBarTintResource(int res) {
        statusBarView.setBackgroundResource(res);
    }
}
