/*
 * A TextView that takes App's number typeface when built, and DNUTextView inherits this. The
 * default font stays in the layout editor, when App has no instance, or when that typeface is
 * null.
 */
package com.calderen.acl.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calderen.acl.base.App;

/**
 * TextView for day counts and other numbers, in the number font (DIN Light).
 */
public class DDNumTextView extends TextView {

    public DDNumTextView(Context context) {
        super(context);
        // Every constructor ends in init, so views made in code and from XML get the same font.
        init();
    }

    public DDNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DDNumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode() || App.getInstance() == null) {
            return;
        }
        Typeface typeface = App.getInstance().getTypefaceNum();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
