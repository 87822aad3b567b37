/*
 * Builds the header and footer rows lazily. Each is a centred horizontal row of a spinner and a
 * text, sized from a 56 dp height. The layout calls getViewHeight and the two view getters first,
 * then the changeTo methods to switch the header's text and spinner. Those methods need the header
 * to exist, so getRefreshHeaderView must run before them.
 */
package com.calderen.acl.refreshing;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 刷新控件的头部和加载更多的尾部，由 BGARefreshLayout 取用。头部显示下拉的状态文字和转圈，
 * 尾部只在加载更多时显示。
 */
public class BGAStickinessRefreshViewHolder {
    private final Context mContext;
    private final boolean mIsLoadingMoreEnabled;
    private LinearLayout mHeaderView;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private LinearLayout mFooterView;

    public BGAStickinessRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    int getViewHeight() {
        // Converts 56 dp to pixels and truncates, e.g. 168 at density 3. The header height, footer
        // height and spinner size all derive from it.
        return (int) (56 * mContext.getResources().getDisplayMetrics().density);
    }

    View getRefreshHeaderView() {
        if (mHeaderView == null) {
            mHeaderView = newRow();
            mHeaderProgress = (ProgressBar) mHeaderView.getChildAt(0);
            mHeaderText = (TextView) mHeaderView.getChildAt(1);
            // A new header starts in the idle look, with the spinner hidden.
            changeToIdle();
        }
        return mHeaderView;
    }

    View getLoadMoreFooterView() {
        if (mFooterView == null) {
            mFooterView = newRow();
            ((TextView) mFooterView.getChildAt(1)).setText("正在加载中...");
        }
        return mFooterView;
    }

    void changeToIdle() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText("下拉刷新");
    }

    void changeToReleaseRefresh() {
        mHeaderText.setText("释放更新");
    }

    void changeToRefreshing() {
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText("加载中...");
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // The spinner is half the row height, e.g. 84 px in a 168 px row, and the text is indented
        // by a quarter of the row height.
        int size = getViewHeight() / 2;
        row.addView(new ProgressBar(mContext), new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(mContext);
        text.setTextColor(0xFF666666);
        text.setPadding(size / 2, 0, 0, 0);
        row.addView(text);
        return row;
    }
}
