/*
 * Asks the server for an agreement document and shows the returned address in a WebView. init
 * reads the title, loan, item and type extras, builds the views in initView and then sends the
 * request in initData. onSuccess either loads the address or shows the no-data layout with the
 * server's message. The loading dialog is shown once in initView and closed by onSuccess, or by
 * the WebView client when a page finishes or fails. The refresh icon repeats the request without
 * showing the dialog again.
 */
package com.calderen.acl.center;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.Map;

public class AgreenmentWebActivity extends BaseActivity {

	public static AgreenmentWebActivity instance;
	private TextView title;
	private WebSettings settings;
	private WebView wv;
	private MyWebViewClient viewClient;
	private String webUrl = "";
	private LoadingDialogUtil lding = null;
	private String loanId = "";
	private String investId = "";
	private String type = "";
	/**
	 * Default title; init overwrites it with the "title" extra, which may be null, so initView
	 * falls back to this text whenever the extra is empty.
	 */
	private String titleStr = "服务协议细则";
	private RelativeLayout lay_no_data;
	private ImageView img_refresh; // 刷新
	private ImageButton back; // 返回

	@Override
	public int createViewId() {
		return R.layout.y_agreenment_web;
	}

	@Override
	public void init() {
		instance = this;
		titleStr = getIntent().getStringExtra("title");
		// The "loanId" and "itemId" extras are kept in loanId and investId; a missing extra is
		// null and goes into the request as a JSON null.
		loanId = getIntent().getStringExtra("loanId");
		investId = getIntent().getStringExtra("itemId");
		type = getIntent().getStringExtra("type");
		initView();
		initData();
	}

	@JavascriptInterface
	private void initView() {

		if (lding == null) {
			lding = new LoadingDialogUtil();
		}
		lding.show(AgreenmentWebActivity.this, true);
		lay_no_data = (RelativeLayout) findViewById(R.id.lay_no_data);
		img_refresh = (ImageView) findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
		back = (ImageButton) findViewById(R.id.imgbtn_left);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.id_agreenment_title_bar).findViewById(R.id.txt_title);
		if (TextUtils.isEmpty(titleStr)) {
			title.setText("服务协议细则");
		} else {
			title.setText(titleStr);
		}

		wv = (WebView) findViewById(R.id.id_agreenment_wenview);
		settings = wv.getSettings();
		settings.setLoadWithOverviewMode(true);
		viewClient = new MyWebViewClient();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		wv.setWebViewClient(viewClient);
		// 为wv设置WebChromeClient对象
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		// 为wv设置DownloadListener对象，下载请求被忽略
		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			}
		});

	}

	/**
	 * Builds the request body from the extras and the current user; with no logged-in user,
	 * "userId" is sent as an empty string. The request is tagged with action id 23, and its reply
	 * arrives in onSuccess.
	 */
	private void initData() {
		JsonObject jsonValue = new JsonObject();

		jsonValue.addProperty("itemId", investId);
		jsonValue.addProperty("loanId", loanId);
		jsonValue.addProperty("type", type);
		if (App.getInstance().getCurUser() != null)
			jsonValue.addProperty("userId", App.getInstance().getCurUser().getId());
		else
			jsonValue.addProperty("userId", "");
		loadDataPost("agreementRequestHandler", jsonValue.toString(), 23);
	}

	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
		ResponseProto rp = new ResponseProto();
		rp = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		String responMethod = rp.getMethod();
		// A reply counts as a success only when its method matches the request and its result code
		// is "SUCCESS"; its result is then the page address to load.
		if ("agreementRequestHandler".equals(responMethod) && "SUCCESS".equals(rp.getResultCode())) {
			String downlUrl = rp.getResult();
			// A successful reply with a null result leaves both views as they were.
			if (downlUrl != null) {
				lay_no_data.setVisibility(View.GONE);
				wv.setVisibility(View.VISIBLE);
				wv.loadUrl(downlUrl);
			}
		} else {
			// Any other reply, including one for a different method, hides the WebView and shows
			// the refresh layout with the server message.
			lay_no_data.setVisibility(View.VISIBLE);
			wv.setVisibility(View.GONE);
			PromptManager.showToast(this, rp.getResultMsg());
		}
		// The dialog closes on every reply, whichever branch ran.
		if (lding != null) {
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
			// Loads each link inside this WebView and returns true to skip the default handling,
			// so navigation stays on this screen while webUrl keeps the last link.
			webUrl = url;
			wv.loadUrl(webUrl);
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			lding.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			lding.dismiss();
		}
	}

}
