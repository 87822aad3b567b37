package com.calderen.acl.utils.textv;

/**
 * Tap on segment VIEW_TAG (its index) of a text built by Util.setText.
 */
public interface ClickListener {

    void click(int VIEW_TAG);
}
