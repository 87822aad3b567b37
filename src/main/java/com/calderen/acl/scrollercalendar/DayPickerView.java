/*
 * Adds nothing to RecyclerView; it has no AttributeSet constructor, so it can only be created in
 * code.
 */
package com.calderen.acl.scrollercalendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class DayPickerView extends RecyclerView {
    public DayPickerView(Context context) {
        super(context);
    }
}
