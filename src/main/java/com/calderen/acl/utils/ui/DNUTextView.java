package com.calderen.acl.utils.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView in the app's number font (DIN Light): the same view as DDNumTextView, under the name the invest screens use.
 */
public class DNUTextView extends DDNumTextView {

    public DNUTextView(Context context) {
        super(context);
    }

    public DNUTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DNUTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
