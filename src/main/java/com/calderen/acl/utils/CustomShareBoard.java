/*
 * A popup listing six share targets in a white vertical list. Tapping one closes the popup, posts
 * through the shared social service (whose content the calling screen fills in beforehand), and
 * shows the result in a toast. NAMES and PLATFORMS are parallel arrays read by the same index.
 */
package com.calderen.acl.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 分享面板：a list of platforms; a tap posts the content the screen has set on its share service.
 */
public class CustomShareBoard extends PopupWindow {

    private static final String[] NAMES = {"微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "腾讯微博"};
    /**
     * Must keep the same length and order as NAMES. The loop reads both arrays by index, so a
     * shorter PLATFORMS would throw.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT};

    /** same service (descriptor) the sharing screens fill with content */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.calderen.acl");
    private final Activity mActivity;

    public CustomShareBoard(Activity activity) {
        super(activity);
        mActivity = activity;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Converts 14dp to pixels for the current screen density, for example 28px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        for (int i = 0; i < NAMES.length; i++) {
            // Captured for each item, so each click posts to its own platform.
            final SHARE_MEDIA platform = PLATFORMS[i];
            TextView item = new TextView(activity);
            item.setText(NAMES[i]);
            item.setTextColor(Color.BLACK);
            item.setTextSize(16);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed first so it is gone before the share screen opens.
                    dismiss();
                    performShare(platform);
                }
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, accepting outside touches and having a non-null background let back or
        // a tap outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private void performShare(SHARE_MEDIA platform) {
        mController.postShare(mActivity, platform, new SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode) {
                // Only code 200 counts as success; any other code shows the failure toast.
                PromptManager.showToast(mActivity, eCode == 200 ? "分享成功" : "分享失败");
            }
        });
    }
}
