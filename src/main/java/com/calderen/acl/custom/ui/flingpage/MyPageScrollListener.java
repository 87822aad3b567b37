/*
 * Listens for VerticalSlidingView page changes and switches on the new page index.
 */
package com.calderen.acl.custom.ui.flingpage;

public class MyPageScrollListener implements VerticalSlidingView.OnPageScrollListener {
    @Override
    public void onPageChanged(int currentPageIndex) {
        switch (currentPageIndex){
        }
    }
}
