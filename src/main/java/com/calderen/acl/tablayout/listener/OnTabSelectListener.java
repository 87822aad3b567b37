/*
 * Callbacks CommonTabLayout fires after a tab is clicked, passing the tab index.
 */
package com.calderen.acl.tablayout.listener;

public interface OnTabSelectListener {
    /** 点了另一个页签 */
    void onTabSelect(int position);

    /** 点了当前页签 */
    void onTabReselect(int position);
}
