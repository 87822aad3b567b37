/*
 * Runs a state machine, IDLE to PULL_DOWN to RELEASE_REFRESH to REFRESHING and back, driven by
 * touch events, plus a separate loading-more flag. The header is revealed by a negative top margin
 * that shrinks as the finger pulls, and the footer is only switched between GONE and VISIBLE.
 * Loading more starts from an upward swipe released at the bottom, or from a scroll or layout pass
 * that newly reaches the bottom, watched through the ViewTreeObserver while attached.
 * setRefreshViewHolder needs the content child already in place.
 */
package com.calderen.acl.refreshing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载更多的布局。布局里只放一个内容控件（ListView、RecyclerView、ScrollView 等），
 * setRefreshViewHolder 时在它上面加刷新头部、下面加加载更多的尾部。
 * 内容在顶部时下拉超过头部高度松手进入刷新；内容滚到底部时进入加载更多（由代理的返回值决定是否保持）。
 */
public class BGARefreshLayout extends LinearLayout {
    /**
     * Only IDLE allows a new pull or load-more; REFRESHING lasts until endRefreshing.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, RELEASE_REFRESH = 2, REFRESHING = 3;

    private BGARefreshLayoutDelegate mDelegate;
    private BGAStickinessRefreshViewHolder mViewHolder;
    private View mHeaderView, mFooterView, mScrollView;
    private int mHeaderHeight;
    private int mState = IDLE;
    /**
     * This flag is separate from mState, and beginLoadingMore checks both before starting.
     */
    private boolean mIsLoadingMore;
    private boolean mIsPulling;
    /**
     * Records whether the content was at the bottom at the last check, so loading more fires only
     * on the change from false to true.
     */
    private boolean mWasAtBottom;
    private float mDownY, mPullStartY;
    /**
     * Finger travel in pixels that a move must exceed before it counts as a pull or a swipe.
     */
    private final int mTouchSlop;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 第一个子控件是内容，它占满头部和尾部之外的高度。头部藏在顶部之外，尾部加载更多时才显示。
     */
    public void setRefreshViewHolder(BGAStickinessRefreshViewHolder viewHolder) {
        // Calling this again swaps holders: the old header and footer are removed first, so only
        // one pair is ever present.
        if (mViewHolder != null) {
            removeView(mHeaderView);
            removeView(mFooterView);
        }
        mViewHolder = viewHolder;
        // Index 0 is still the content here because the header is added only after this lookup.
        View content = getChildAt(0);
        if (content != null) {
            LayoutParams clp = (LayoutParams) content.getLayoutParams();
            // Height 0 with weight 1 makes the content fill whatever height the header and footer
            // leave.
            clp.height = 0;
            clp.weight = 1;
            content.setLayoutParams(clp);
            // The first scrollable descendant decides top and bottom; if there is none, the
            // content view itself is asked.
            mScrollView = findScrollable(content);
            if (mScrollView == null) {
                mScrollView = content;
            }
        }
        mHeaderHeight = viewHolder.getViewHeight();
        mHeaderView = viewHolder.getRefreshHeaderView();
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        mFooterView = viewHolder.getLoadMoreFooterView();
        mFooterView.setVisibility(GONE);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Keeps a refresh that began before this holder was set visible in the new header.
        if (mState == REFRESHING) {
            setHeaderShown(mHeaderHeight);
            viewHolder.changeToRefreshing();
        } else {
            setHeaderShown(0);
        }
    }

    /** 显示刷新头部并通知代理开始刷新；正在刷新时不重复。 */
    public void beginRefreshing() {
        if (mState == REFRESHING) {
            return;
        }
        // State is set before the delegate is told, so a nested beginRefreshing from the delegate
        // returns at once.
        mState = REFRESHING;
        if (mViewHolder != null) {
            setHeaderShown(mHeaderHeight);
            mViewHolder.changeToRefreshing();
        }
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        if (mState != REFRESHING) {
            return;
        }
        changeToIdle();
    }

    /**
     * 进入加载更多并询问代理；代理返回 false 则马上结束。加载中、刷新中或未开启加载更多时不做任何事。
     */
    public void beginLoadingMore() {
        if (mViewHolder == null || !mViewHolder.isLoadingMoreEnabled() || mDelegate == null
                || mIsLoadingMore || mState != IDLE) {
            return;
        }
        mIsLoadingMore = true;
        mFooterView.setVisibility(VISIBLE);
        // The footer is shown before the delegate is asked, and a false answer hides it again at
        // once through endLoadingMore.
        if (!mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    public void endLoadingMore() {
        mIsLoadingMore = false;
        // 尾部收起后内容仍在底部（没有新数据）时不马上再加载，要先离开底部再回来
        mWasAtBottom = true;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    private void changeToIdle() {
        mState = IDLE;
        if (mViewHolder != null) {
            setHeaderShown(0);
            mViewHolder.changeToIdle();
        }
    }

    private void setHeaderShown(int shown) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        // The margin is shown minus height: 0 hides the whole header above the top, mHeaderHeight
        // shows all of it, and larger values push it further down. For example, a 168 px header
        // with shown 84 gets margin -84 and is half visible.
        lp.topMargin = shown - mHeaderHeight;
        mHeaderView.setLayoutParams(lp);
    }

    private boolean canPullDown() {
        return mViewHolder != null && mState == IDLE && mScrollView != null
                && !mScrollView.canScrollVertically(-1);
    }

    private boolean isContentAtBottom() {
        return mScrollView != null && !mScrollView.canScrollVertically(1);
    }

    private void startPullIfNeeded(float y) {
        // A pull starts only on a downward move past the slop from the down point. mPullStartY is
        // taken where the slop was crossed, so the header grows from 0 there.
        if (!mIsPulling && y - mDownY > mTouchSlop && canPullDown()) {
            mIsPulling = true;
            mPullStartY = y;
            mState = PULL_DOWN;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mIsPulling = false;
        }
        // Children get the event first, and the load-more check runs afterwards on the finished
        // gesture.
        boolean handled = super.dispatchTouchEvent(ev);
        // 手指上滑且内容已在底部：加载更多
        if (action == MotionEvent.ACTION_UP && mDownY - ev.getY() > mTouchSlop && isContentAtBottom()) {
            beginLoadingMore();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPullIfNeeded(ev.getY());
        }
        // Once a pull has started, returning true takes the rest of the gesture from the child, so
        // later moves arrive in onTouchEvent.
        return mIsPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startPullIfNeeded(ev.getY());
                if (mIsPulling) {
                    // The header follows half the finger distance, clamped to 0 through three
                    // header heights. For example, a 400 px drag with a 168 px header gives 200
                    // shown, which is at least 168, so the state becomes RELEASE_REFRESH.
                    int shown = Math.min(Math.max(0, (int) ((ev.getY() - mPullStartY) / 2)), mHeaderHeight * 3);
                    setHeaderShown(shown);
                    int state = shown >= mHeaderHeight ? RELEASE_REFRESH : PULL_DOWN;
                    // The holder is told only when the state changes, not on every move.
                    if (state != mState) {
                        mState = state;
                        if (state == RELEASE_REFRESH) {
                            mViewHolder.changeToReleaseRefresh();
                        } else {
                            mViewHolder.changeToIdle();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsPulling) {
                    mIsPulling = false;
                    // Only an ACTION_UP at full height starts a refresh; a cancel or a shorter
                    // release returns to idle.
                    if (mState == RELEASE_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        beginRefreshing();
                    } else {
                        changeToIdle();
                    }
                }
                break;
        }
        // Always consuming keeps the later events of a gesture coming here.
        return true;
    }

    private final ContentWatcher mContentWatcher = new ContentWatcher();

    /** 内容滚动或重新布局后到达底部的那一刻加载更多（内容不足一屏时只靠上滑手势） */
    private class ContentWatcher implements ViewTreeObserver.OnScrollChangedListener,
            ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onScrollChanged() {
            boolean atBottom = isContentAtBottom();
            // Fires only on the edge into the bottom, only while shown, and only if the content
            // can scroll up, which means it is longer than its viewport.
            if (atBottom && !mWasAtBottom && isShown() && mScrollView.canScrollVertically(-1)) {
                beginLoadingMore();
            }
            // Updated on every call, so leaving the bottom arms the trigger again.
            mWasAtBottom = atBottom;
        }

        @Override
        public void onGlobalLayout() {
            // A relayout, such as new items lengthening a list, can move the content to or from
            // the bottom without any scroll event.
            onScrollChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer reports scrolls anywhere in the window, so registration is limited to the
        // time this view is attached.
        getViewTreeObserver().addOnScrollChangedListener(mContentWatcher);
        getViewTreeObserver().addOnGlobalLayoutListener(mContentWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mContentWatcher);
        getViewTreeObserver().removeOnGlobalLayoutListener(mContentWatcher);
        super.onDetachedFromWindow();
    }

    /**
     * Searches depth-first with children in order and returns the first list, ScrollView,
     * RecyclerView or WebView found, or null.
     */
    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof RecyclerView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface BGARefreshLayoutDelegate {
        /** 开始刷新 */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** 开始加载更多；返回 true 表示正在加载，直到 endLoadingMore */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
