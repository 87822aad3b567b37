/*
 * Displays a web page or an inline HTML string in a WebView, taking the title and the content from
 * the "pathBund" bundle of the launching intent. init wires the views and MyWebViewClient, and
 * onResume triggers the load. A loading dialog is shown before the load and dismissed by the
 * client when a page finishes or fails. The back key walks the WebView history until the last
 * intercepted URL contains the starting path, and then leaves the activity.
 */
package com.calderen.acl.center;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.utils.LoadingDialogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * web页面
 */

public class WebViewAct extends BaseActivity implements View.OnClickListener {

	private View title_bar;
	private ImageButton buttonLeft;
	private TextView title;

	private WebView webView;
	private WebSettings settings;
	private MyWebViewClient viewClient;
	private Bundle bundle;
	private String path;
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	private Handler mHandler = new Handler();
	private Context context;
	/**
	 * Set true by onPause and cleared by the next onResume. Because every pause sets it, initData
	 * runs only on the first resume of this instance, and returning to the activity keeps the
	 * current page.
	 */
	private boolean isResumeFromPause = false;


	@Override
	public int createViewId() {
		return R.layout.jl_chongzhiweb;
	}

	@Override
	public void init() {
		context = this;
		initView();
		setListener();
	}

	private void initView() {
		title_bar = findViewById(R.id.title_bar);
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		title = (TextView) findViewById(R.id.txt_title);
		webView = (WebView) findViewById(R.id.detail_wv);
		
		title_bar.setVisibility(View.VISIBLE);
		settings = webView.getSettings();
		viewClient = new MyWebViewClient();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Precondition: the intent carries a "pathBund" bundle, since getString is called on it
		// directly.
		bundle = getIntent().getBundleExtra("pathBund");
		String titleStr = bundle.getString("nextUI");
		title.setText(titleStr);
	}
	
	@Override
	protected void onPause() {
		isResumeFromPause = true;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if (!isResumeFromPause) {
			initData();
		} else {
			isResumeFromPause = false;
		}
		super.onResume();
	}

	private void initData() {
		if (lding == null) {
			lding = new LoadingDialogUtil();
		}
		// MyWebViewClient dismisses this dialog in onPageFinished or onReceivedError.
		lding.show(this, true);
		bundle = getIntent().getBundleExtra("pathBund");
		path = bundle.getString("path");
		if (path != null) {
			webView.loadUrl(path);
		}
		String dataStr = bundle.getString("data");
		// When both "path" and "data" are present, this inline load is issued after the URL load,
		// so it is the last request made.
		if (dataStr != null) {
			webView.loadDataWithBaseURL("about:blank", dataStr, mimeType, encoding, null);
		}
	}

	/**
	 * Joins the lines of an asset file with no separator, so lines "ab" and "cd" give "abcd". Any
	 * exception is printed and null is returned.
	 */
	public String getFromAssets(String fileName) { 
		 try { 
		 InputStreamReader inputReader = new
		 InputStreamReader(getResources().getAssets().open(fileName)); 
		 BufferedReader bufReader = new BufferedReader(inputReader); 
		 String line=""; 
		 String Result=""; 
		 while((line = bufReader.readLine()) != null) 
		 Result += line; 
		 bufReader.close();
		 return Result; 
		 } catch (Exception e) { 
			 e.printStackTrace();
		 } 
		return null; 
	} 
	private void setListener() {
		buttonLeft.setOnClickListener(this);
		webView.setWebViewClient(viewClient);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	private LoadingDialogUtil lding =null;
	/**
	 * The last URL passed to shouldOverrideUrlLoading. It starts empty, and "".contains(path) is
	 * true only when path is empty too.
	 */
	private String webUrl = "";
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: with path "/a" and webUrl "/a/b", contains is true, so back falls through
			// to super even when history exists.
			if (webView.canGoBack()&&(path == null || !webUrl.contains(path))) {
				webView.goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		// Keys other than back are reported unhandled without calling super.
		return false;
	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.clearCache(true);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Records every intercepted URL for the back-key check, while the loading decision is
			// left to the superclass.
			webUrl = url;
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			lding.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			lding.dismiss();
		}
		
		

	}

}
