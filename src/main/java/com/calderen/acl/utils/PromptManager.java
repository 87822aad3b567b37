/*
 * Shows a short toast at the default position or centred on screen; with a null context nothing is
 * shown.
 */
package com.calderen.acl.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息（Toast）
 */
public class PromptManager {

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 屏幕中间显示 */
    public static void showToastCentre(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Zero offsets put the toast exactly at the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
