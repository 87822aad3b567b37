/*
 * Supplies one tab's title and icons; an icon id of 0 hides the icon.
 */
package com.calderen.acl.tablayout.listener;

/**
 * 一个页签的标题和选中/未选中图标
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
