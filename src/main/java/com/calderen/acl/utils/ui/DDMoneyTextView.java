package com.calderen.acl.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.App;

/**
 * TextView for rates and amounts, in the money font (DIN Medium).
 */
public class DDMoneyTextView extends TextView {

    public DDMoneyTextView(Context context) {
        super(context);
        init();
    }

    public DDMoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DDMoneyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode() || App.getInstance() == null) {
            return;
        }
        Typeface typeface = App.getInstance().getTypefaceMoney();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    /**
     * Like CustomTextView: the integer part (up to the dot, or up to "%" when there is no dot) is drawn
     * at size_index_item_return_rate, e.g. "8.50%" sizes "8.". Null or empty text changes nothing.
     */
    public void setLinketext(Context con, String text) {
        if (text == null || text.equals("")) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int end = text.contains(".") ? text.lastIndexOf(".") + 1 : text.lastIndexOf("%");
        if (end > 0) {
            int size = (int) con.getResources().getDimension(R.dimen.size_index_item_return_rate);
            spannable.setSpan(new AbsoluteSizeSpan(size), 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
