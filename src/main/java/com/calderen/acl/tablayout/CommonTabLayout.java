/*
 * Builds a row of equal-width tabs from a list of tab entities and tracks which tab is selected.
 * setTabData rebuilds every tab view as a vertical column with the title above the icon, gives
 * each tab a click handler, and paints the current selection. A click changes mCurrentTab,
 * repaints through updateTabSelection, then notifies the listener. The child views and
 * mTabEntities are matched by index, so both must come from the same setTabData call.
 */
package com.calderen.acl.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderen.acl.tablayout.listener.CustomTabEntity;
import com.calderen.acl.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 一排等宽的页签，每个页签是标题和下面的图标；选中的页签用选中图标和选中颜色。
 */
public class CommonTabLayout extends FrameLayout {
    private static final int COLOR_SELECTED = 0xFFF5A623;
    private static final int COLOR_UNSELECTED = 0xFF666666;

    /**
     * Holds the tab views in the same order as mTabEntities. It is the only child of this
     * FrameLayout and fills it.
     */
    private final LinearLayout mTabsContainer;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index of the selected tab. It is kept across setTabData calls while it is still in range.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // The list is stored by reference. updateTabSelection reads icons from it by child index,
        // so the list must keep the same length as the built views until setTabData is called
        // again.
        mTabEntities = tabEntities;
        mTabsContainer.removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setText(tabEntities.get(i).getTabTitle());
            title.setTextSize(15);
            tab.addView(title);
            // This ImageView starts empty. updateTabSelection finds the title at child 0 and this
            // view at child 1, so the order of these two addView calls matters.
            tab.addView(new ImageView(getContext()));
            // A final copy of the index, so each click handler keeps its own tab position.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected only reports a reselect and leaves
                    // the colors unchanged. For any other tab, the selection is repainted before
                    // onTabSelect runs, so the listener sees the new state.
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        mCurrentTab = position;
                        updateTabSelection();
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly, so with 4 tabs each one gets a quarter
            // of the width.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Falls back to the first tab when the new list is shorter. For example, index 3 with only
        // 2 tabs becomes 0. With an empty list the index also becomes 0 and there is nothing to
        // paint.
        if (mCurrentTab >= tabEntities.size()) {
            mCurrentTab = 0;
        }
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            ((TextView) tab.getChildAt(0)).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            CustomTabEntity entity = mTabEntities.get(i);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            ImageView iconView = (ImageView) tab.getChildAt(1);
            iconView.setImageResource(icon);
            // An icon id of 0 means the entity has no icon for this state. The view is then hidden
            // so it takes up no space under the title.
            iconView.setVisibility(icon == 0 ? GONE : VISIBLE);
            // The selected flag also lets state-based backgrounds on the tab show which tab is
            // chosen.
            tab.setSelected(selected);
        }
    }
}
