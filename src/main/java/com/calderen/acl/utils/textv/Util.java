/*
 * Joins the texts into one styled string on the TextView, giving segment i the colour colors[i]
 * and the size sizes[i]. When a listener is given, segment i also gets a tap target that reports
 * i. colors and sizes must be at least as long as texts.
 */
package com.calderen.acl.utils.textv;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 多段文字：segment i takes texts[i], colors[i] and sizes[i] (sp); a tap on it calls listener.click(i).
 */
public class Util {

    public static void setText(Context context, TextView textView, ArrayList<String> texts,
                               ArrayList<Integer> colors, ArrayList<Float> sizes, final ClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            final int index = i;
            final int color = colors.get(i);
            int start = builder.length();
            builder.append(texts.get(i));
            int end = builder.length();
            // Exclusive spans do not grow when the next segment is appended at their end.
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag reads the size in dip; Math.round turns 14.5 into 15.
            builder.setSpan(new AbsoluteSizeSpan(Math.round(sizes.get(i)), true), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (listener != null) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.click(index);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
        if (listener != null) {
            // Taps reach ClickableSpan only through LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
