/*
 * Shows a web page in a WebView, taking its address and title from the "bundle" extra of the
 * starting Intent. init reads that bundle and initView builds the screen. A loading dialog opens
 * first and closes when the WebView client sees the page finish or fail, or at once when there is
 * no network. With no network the no-data layout replaces the WebView, and its refresh icon
 * reloads the page once the network check passes.
 */
package com.calderen.acl.center;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;

public class AboutActivity extends BaseActivity {

	/**
	 * Static reference to the live screen, set in init and cleared in onDestroy.
	 */
	public static AboutActivity instance;
	private TextView title;
	private WebSettings settings;
	private WebView wv;
	private MyWebViewClient viewClient;
	/**
	 * Address to load; it starts as the "path" value and is replaced by each link the page
	 * navigates to, so refresh reloads the last visited page rather than the first.
	 */
	private String webUrl = "";
	private LoadingDialogUtil lding = null;
	private String titleStr;
	private RelativeLayout lay_no_data;
	private ImageView img_refresh; // 刷新

	@Override
	public int createViewId() {
		return R.layout.y_agreenment_web;
	}

	@Override
	public void init() {
		instance = this;
		// The "bundle" extra must be present, since getBundleExtra returns null otherwise and the
		// next line would then throw.
		Bundle data = getIntent().getBundleExtra("bundle");
		webUrl = data.getString("path");
		titleStr = data.getString("title");
		initView();
	}

	@JavascriptInterface
	private void initView() {
		if (lding == null) {
			lding = new LoadingDialogUtil();
		}
		lding.show(AboutActivity.this, true);
		lay_no_data = (RelativeLayout) findViewById(R.id.lay_no_data);
		img_refresh = (ImageView) findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh does not show the loading dialog again; it only swaps the views back
				// when the network check passes.
				if (NetUtil.checkNet(AboutActivity.this)) {
					wv.loadUrl(webUrl);
					wv.setVisibility(View.VISIBLE);
					lay_no_data.setVisibility(View.GONE);
				}
			}
		});

		title = (TextView) findViewById(R.id.id_agreenment_title_bar).findViewById(R.id.txt_title);
		title.setText(titleStr);

		wv = (WebView) findViewById(R.id.id_agreenment_wenview);
		settings = wv.getSettings();
		settings.setLoadWithOverviewMode(true);
		viewClient = new MyWebViewClient();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		wv.setWebViewClient(viewClient);
		if (NetUtil.checkNet(this)) {
			wv.loadUrl(webUrl);
			wv.setVisibility(View.VISIBLE);
			lay_no_data.setVisibility(View.GONE);
		} else {
			wv.setVisibility(View.GONE);
			lay_no_data.setVisibility(View.VISIBLE);
			lding.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Records the link before the default handling, which returns false so that the
			// WebView loads the link itself.
			webUrl = url;
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A finished or failed load closes the dialog opened in initView.
			lding.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			lding.dismiss();
		}
	}

}
