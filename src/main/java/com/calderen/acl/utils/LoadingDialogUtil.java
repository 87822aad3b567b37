/*
 * Each instance owns at most one progress dialog. show creates a dialog only when none is showing,
 * and dismiss closes it and drops the reference so the next show makes a fresh one.
 */
package com.calderen.acl.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：one per owner, shown while a request runs.
 */
public class LoadingDialogUtil {

    private ProgressDialog dialog;

    /**
     * @param cancelable whether back closes the dialog
     */
    public void show(Context context, boolean cancelable) {
        // A second show while the first dialog is up is ignored, so dialogs never stack.
        if (context == null || isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // Showing can still fail when the window is going away. The error is only printed, and
        // isShowing then stays false.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        try {
            if (isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reference is cleared even when dismiss throws, so a broken dialog is never reused.
        dialog = null;
    }
}
