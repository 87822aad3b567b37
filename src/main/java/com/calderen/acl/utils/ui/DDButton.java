/*
 * A Button that takes App's text typeface when built. It keeps the default font in the layout
 * editor, when App has no instance, or when that typeface is null.
 */
package com.calderen.acl.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.calderen.acl.base.App;

/**
 * Button in the app's text font.
 */
public class DDButton extends Button {

    public DDButton(Context context) {
        super(context);
        // Every constructor ends in init, so buttons made in code and from XML get the same font.
        init();
    }

    public DDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DDButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode() || App.getInstance() == null) {
            return;
        }
        Typeface typeface = App.getInstance().getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
