/*
 * Shows the page whose URL arrives in the listUrl extra, in a WebView with JavaScript on, no
 * cache, and every link kept inside the same view. A loading dialog is shown when each page starts
 * and dismissed when it finishes. The back button and overFinish both just finish the activity.
 */
package com.calderen.acl.center;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.utils.LoadingDialogUtil;

public class FriendsListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView back;

	private WebView webView;
	private WebSettings settings;

	private LoadingDialogUtil loadingDiag;

	@Override
	public int createViewId() {
		return R.layout.friends_list_view;
	}

	@Override
	public void init() {
		initView();

	}

	private void initView() {

		String url = getIntent().getStringExtra(
				"listUrl");

		loadingDiag = new LoadingDialogUtil();

		back = (TextView) findViewById(R.id.id_friends_list_back);
		back.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.id_friends_list_webview);
		webView.setWebChromeClient(new WebChromeClient());
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			};

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog is shown for every page start, including pages opened by links inside
				// the list.
				loadingDiag.show(mContext,true);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingDiag.dismiss();
			};
		});

		// A null or empty extra leaves the WebView blank and shows no dialog, because only
		// onPageStarted shows it.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Takes a View only so it fits a click-handler signature; the argument is not used.
	 */
	public void overFinish(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

}
