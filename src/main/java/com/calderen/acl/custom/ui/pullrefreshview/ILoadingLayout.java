package com.calderen.acl.custom.ui.pullrefreshview;

/**
 * <p>加载LayoutView</p>
 */
public interface ILoadingLayout {

	// PullToRefresh下拉刷新
	// RELEASE_TO_REFRESH松开刷新

	/**
	 * 加载布局的状态：
	 * NONE，RESET，PULL_TO_REFRESH，RELEASE_TO_REFRESH，REFRESHING，LOADING，NO_MORE_DATA
	 */
	public enum State {
		/**
		 * Initial state.
		 */
		NONE,

		/**
		 * When The UI Is In Reset State.
		 */
		RESET,

		/**
		 * When The UI Is In Pulling To Refresh State .
		 */
		PULL_TO_REFRESH,

		/**
		 * When The UI Is In Releasing To Refresh State .
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When The UI Is In Refreshing State.
		 */
		REFRESHING,

		/**
		 * @deprecated When The UI Is In Loading State.
		 */
		@Deprecated
		LOADING,

		/**
		 * No more data to load.
		 */
		NO_MORE_DATA
	}

	/**
	 * Get the size of Content View W X H
	 *
	 * @return Size of Content View
	 */
	public int getContentSize();

	/**
	 * When pull event
	 *
	 * @param scale Pull The Move Of Scale
	 */
	public void onPull(float scale);

	/**
	 * Set State
	 *
	 * @param state Use  Status
	 */
	public void setState(State state);

	/**
	 * Get State
	 *
	 * @return  State
	 */
	public State getState();
}
