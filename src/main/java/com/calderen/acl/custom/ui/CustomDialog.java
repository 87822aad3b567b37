/*
 * Builds a message dialog entirely in code, with no layout resources. The Builder collects a
 * message, up to two button labels and their listeners, and create() assembles a white rounded
 * column: a centred message, a 1-pixel grey rule, then a row of equal-width buttons. The negative
 * button sits on the left and the positive on the right, with a 1-pixel divider only when both
 * exist. Every button dismisses the dialog first and then calls its listener with the matching
 * DialogInterface.BUTTON_ constant. Setters can be called in any order, because create() reads the
 * stored values only when it runs.
 */
package com.calderen.acl.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一段消息，下面一到两个按钮（取消在左，确定在右）。点按钮先关闭对话框，再回调监听。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Every field starts as null; a button whose text is still null at create() time is left out
     * of the row entirely.
     */
    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the Builder's current values, so one Builder can
         * produce several independent dialogs.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // This must run before setContentView below, because Android refuses window features
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Density converts dp to pixels; at density 2 the corner radius is 16 px and the
            // message padding is 48 px.
            float dp = context.getResources().getDisplayMetrics().density;

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(8 * dp);
            root.setBackgroundDrawable(bg);

            TextView msg = new TextView(context);
            msg.setText(message);
            msg.setTextColor(Color.DKGRAY);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            msg.setGravity(Gravity.CENTER);
            int pad = (int) (24 * dp);
            msg.setPadding(pad, pad, pad, pad);
            root.addView(msg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            View line = new View(context);
            line.setBackgroundColor(Color.LTGRAY);
            // Height 1 is a raw pixel, not dp, so the rule stays one pixel thick on every screen.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // If neither label was set, the button row has no children and adds no visible height.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, Color.GRAY, negativeListener,
                        DialogInterface.BUTTON_NEGATIVE, dp));
            }
            // The divider is added only between two buttons, so a lone button gets no stray line
            // beside it.
            if (negativeText != null && positiveText != null) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.LTGRAY);
                buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, Color.rgb(0xF0, 0x6E, 0x1E), positiveListener,
                        DialogInterface.BUTTON_POSITIVE, dp));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the root's rounded white drawable show its
                // corners instead of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The width is 80% of the screen; for example, a 1080 px wide display gives an 864
                // px dialog.
                window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        /**
         * Width 0 with weight 1 makes the buttons share the row equally, so a single button fills
         * the whole row.
         */
        private TextView button(final CustomDialog dialog, String text, int color,
                                final DialogInterface.OnClickListener listener, final int which, float dp) {
            TextView bt = new TextView(context);
            bt.setText(text);
            bt.setTextColor(color);
            bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            bt.setGravity(Gravity.CENTER);
            bt.setPadding(0, (int) (14 * dp), 0, (int) (14 * dp));
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs against a dialog that is already
                    // closing, so it can open another dialog without the two overlapping.
                    dialog.dismiss();
                    // A null listener is allowed; the button then only closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            bt.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return bt;
        }
    }
}
