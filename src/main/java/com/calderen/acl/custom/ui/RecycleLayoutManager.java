package com.calderen.acl.custom.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout for the recommended-plan RecyclerView in the home list header. The header
 * scrolls with the list, so the RecyclerView itself never scrolls vertically.
 */
public class RecycleLayoutManager extends LinearLayoutManager {

    public RecycleLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
