/*
 * Shows a web page whose title and URL both come from the launching intent's extras, with
 * JavaScript turned on and a plain WebViewClient set so that navigation stays inside the view.
 */
package com.calderen.acl.home.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;

/**
 * 网页说明（如“什么是定期宝”）：extras url 与 title。
 */
public class DqbDesWebActivity extends BaseActivity {

	@Override
	public int createViewId() {
		return R.layout.jl_dqb_des_web;
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview_dqb_des);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page instead of the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
