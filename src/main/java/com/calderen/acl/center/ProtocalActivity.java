/*
 * Shows an agreement page in a JavaScript-enabled WebView. The address comes from the
 * "protocalAddress" extra, and the title is chosen by matching that address against three known
 * addresses, with a blank title otherwise. A loading dialog appears at start. It is dismissed when
 * a page finishes loading, or at once when no network is found. The retry button checks the
 * network again and reloads the same address.
 */
package com.calderen.acl.center;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

public class ProtocalActivity extends BaseActivity {
	private final String page_name = "ProtocalActivity";

	private WebView wb;
	private ImageButton back;
	private TextView title;
	private View lay_net_error;
	private Button btn_net_error;
	/**
	 * The page address; it sets the title and is used for both the first load and retries.
	 */
	private String flag = "";
	private LoadingDialogUtil lding;

	@Override
	public int createViewId() {
		return R.layout.y_protocal_view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		// The extra must be present, because the title checks below call equals on it.
		flag = getIntent().getStringExtra("protocalAddress");
		
		title = (TextView) findViewById(R.id.txt_title);
		lay_net_error = findViewById(R.id.lay_net_error);
		btn_net_error = (Button) findViewById(R.id.btn_net_error);
				
		if (lding == null) {
			lding = new LoadingDialogUtil();
		}
		
		lding.show(this, false);

		// 初始化标题
		if (flag.equals("http://protocol.example/app/agreInvest")) {
			title.setText("投资协议");
		} else if (flag.equals("http://agreement.example/agreementapp")) {
			title.setText("注册协议");
		} else if (flag.equals("http://protocol.example/app/agreeSafe")) {
			title.setText("安全保障");
		} else {
			title.setText("");
		}

		back = (ImageButton) findViewById(R.id.imgbtn_left);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This listener refers to wb, which is assigned further down. That is fine because a click
		// can only arrive after init has returned.
		btn_net_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lding.show(ProtocalActivity.this, true);
				if (NetUtil.checkNet(ProtocalActivity.this)) {
					lay_net_error.setVisibility(View.GONE);
					wb.setVisibility(View.VISIBLE);
					wb.loadUrl(flag);
				} else {
					lay_net_error.setVisibility(View.VISIBLE);
					wb.setVisibility(View.GONE);
					lding.dismiss();
					PromptManager
							.showToastCentre(ProtocalActivity.this, "网络异常");
				}
			}
		});
		wb = (WebView) findViewById(R.id.id_protocal_webview);
		WebSettings s = wb.getSettings();
		// Wide viewport with overview mode fits the page's width to the screen.
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true );  
		s.setLoadWithOverviewMode(true );
		s.setJavaScriptEnabled(true);

		// Without a network, the error layout replaces the WebView and nothing loads until retry.
		if (NetUtil.checkNet(this)) {
			lay_net_error.setVisibility(View.GONE);
			wb.loadUrl(flag);
		} else {
			lay_net_error.setVisibility(View.VISIBLE);
			wb.setVisibility(View.GONE);
			lding.dismiss();
		}

		wb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the dialog after both the first load and each retry.
				lding.dismiss();
			}
		});
	}

}
