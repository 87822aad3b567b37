/*
 * Shows an invite-friends page in a WebView and lets the user share an invite link through the
 * Umeng social SDK. initView builds the views, registers the share platforms on the shared
 * mController and posts the userCenterUrlHandler request. onSuccess then fills shareUrl,
 * shareTitle, shareContent and friendsListUrl from the reply and loads the page URL it names. The
 * share button and the list button read those four fields later, so they stay null until a SUCCESS
 * reply has been parsed.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.CustomShareBoard;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class FriendsActivity extends BaseActivity implements View.OnClickListener {

	public static final String METHOD = "userCenterUrlHandler";

	private TextView back;
	private TextView friendsListBt;
	private TextView fBt;

	private WebView webView;
	private WebSettings settings;

	private LoadingDialogUtil loadingDiag;

	/**
	 * Built in onSuccess from the reply's shareUrl plus a referrer query holding the current user
	 * id; every share content object uses it as its target URL.
	 */
	private String shareUrl;
	private String shareTitle;
	private String shareContent;
	/**
	 * Handed to FriendsListActivity under the listUrl extra.
	 */
	private String friendsListUrl;

	/** 友盟分享服务 **/
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.calderen.acl");
	private SHARE_MEDIA mPlatform = SHARE_MEDIA.SINA;

	@Override
	public int createViewId() {
		return R.layout.friends_view;
	}

	@Override
	public void init() {
		initView();
	}

	private void initView() {
		loadingDiag = new LoadingDialogUtil();
		// The dialog is shown before anything loads, and only onPageFinished dismisses it, so it
		// stays up until a page finishes loading.
		loadingDiag.show(mContext, true);

		back = (TextView) findViewById(R.id.id_friends_back);
		back.setOnClickListener(this);

		friendsListBt = (TextView) findViewById(R.id.id_friends_list_bt);
		friendsListBt.setOnClickListener(this);

		fBt = (TextView) findViewById(R.id.friendBt);
		fBt.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.friend_webview);
		webView.setWebChromeClient(new WebChromeClient());
		settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every page load go to the network instead of the WebView cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true keeps the system
				// from handing the URL to another app.
				webView.loadUrl(url);
				return true;
			};

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingDiag.dismiss();
			};
		});
		// The share platforms are registered before the request is sent; the request's result
		// arrives later in onSuccess.
		configPlatforms();
		requestNetData();
	}

	private void requestNetData() {
		JsonObject json = new JsonObject();
		json.addProperty("userId", App.getInstance().getCurUser().getId());
		// The tag 44 comes back as actionId in onSuccess.
		loadDataPost(METHOD, json.toString(),44);
	}

	@Override
	public void onClick(View v) {
		if (v == fBt) {
			try {
				// Any exception from building or showing the share board is caught and printed, so
				// a share failure does not close the screen.
				postShare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == friendsListBt) {
			Intent listIntent = new Intent(mContext, FriendsListActivity.class);
			listIntent.putExtra("listUrl", friendsListUrl);
			startActivity(listIntent);
		} else if (v == back) {
			finish();
		}
	}

	@Override
	public void onSuccess(String result, Map<String, String> headers,
			String url, int actionId) {
		// Only a SUCCESS resultCode is handled; other codes are ignored, and so is actionId.
		super.onSuccess(result, headers, url, actionId);
		ResponseProto rp = GsonUtils.json2Bean(result, ResponseProto.class);
		String method = rp.getMethod();
		if ("SUCCESS".equals(rp.getResultCode())) {
			// 加载并处理结果
			String finalResult = rp.getResult();

			try {
				// All five keys are read with getString, so a missing key throws a JSONException
				// that the catch prints; fields assigned before that key keep their new values,
				// and the page is not loaded.
				JSONObject json = new JSONObject(finalResult);
				String advUrl = json.getString("inviteFriendsUrl");

				// For example, a shareUrl of S and user id 7 give S?referrer=7.
				shareUrl = json.getString("shareUrl") + "?referrer="
						+ App.getInstance().getCurUser().getId();
				// Title and content arrive URL-encoded as UTF-8, so both a%20b and a+b decode to a
				// b.
				shareTitle = URLDecoder.decode(json.getString("shareTitle"),
						"UTF-8");
				friendsListUrl = json.getString("myInviteUrl");
				shareContent = URLDecoder.decode(
						json.getString("shareContent"), "UTF-8");

				webView.loadUrl(advUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 初始化各平台 **/
	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 添加微信、微信朋友圈
		addWXPlatform();

		// 添加QQ、QZone平台
		addQQQZonePlatform();
	}

	private void postShare() throws Exception {

		// The board opens at the bottom of the window, and the share contents are set on
		// mController right after, before the user can pick a platform.
		CustomShareBoard shareBoard = new CustomShareBoard(this);
		shareBoard.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);

		setShareContent();

	}

	/** 添加微信平台分享到朋友圈 **/
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(FriendsActivity.this, appId,
				appSecret);
		wxHandler.addToSocialSDK();
		wxHandler.showCompressToast(false);
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(FriendsActivity.this,
				appId, appSecret);
		// This second handler, with the same id and secret, is marked with setToCircle(true) so it
		// serves the circle target.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/** 添加QQ，QQ空间平台分享 **/
	private void addQQQZonePlatform() {

		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(FriendsActivity.this,
				appId, appKey);
		// The target URL is taken from shareUrl as it stands when initView runs this.
		qqSsoHandler.setTargetUrl(shareUrl);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				FriendsActivity.this, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/** 设置分享内容 **/
	private void setShareContent() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 本地图片
		UMImage image = new UMImage(FriendsActivity.this, R.drawable.share_icon);

		// 配置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// One content object is built for each platform type, each with the same title, text,
		// image and shareUrl, and each is handed to mController. The fields are read when the
		// button is tapped, so a later onSuccess takes effect on the next tap.
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareMedia(image);
		weixinContent.setShareContent(shareContent);
		weixinContent.setTargetUrl(shareUrl);
		mController.setShareMedia(weixinContent);
		// 关闭分享提示
		mController.getConfig().closeToast();

		// 配置微信朋友圈分享
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareMedia(image);
		circleMedia.setShareContent(shareContent);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		// 配置QQ空间分享
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(shareTitle);
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setShareMedia(image);
		mController.setShareMedia(qzone);

		// 配置QQ好友分享
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareMedia(image);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
	}

}
