/*
 * A plain holder for one tab's title and its unselected and selected icon resource ids, which the
 * CustomTabEntity getters return unchanged to CommonTabLayout.
 */
package com.calderen.acl.tablayout.itemmodle;

import com.calderen.acl.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    public String title;
    public int unSelectedIcon;
    public int selectedIcon;

    /**
     * The constructor takes the unselected icon before the selected one.
     */
    public TabEntity(String title, int unSelectedIcon, int selectedIcon) {
        this.title = title;
        this.unSelectedIcon = unSelectedIcon;
        this.selectedIcon = selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
