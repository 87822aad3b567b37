/*
 * Adds nothing to RecyclerView; with only a Context constructor it can't be inflated from layout
 * XML.
 */
package com.calderen.acl.scrollercalendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class ScrollerCalendar extends RecyclerView {

    public ScrollerCalendar(Context context) {
        super(context);
    }
}
