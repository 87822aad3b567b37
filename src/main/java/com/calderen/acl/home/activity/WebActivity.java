/*
 * Shows a web page named by the launching intent inside a WebView, with a title bar, a share
 * button and an offline panel that has a retry button. init wires the views, WebView settings and
 * listeners, then initData reads the intent extras, loads the page and builds the per-platform
 * share contents from the same extras. A loading dialog is shown when loading starts and dismissed
 * when a page finishes or the device is offline. Page scripts can call back through the object
 * registered as "Android", which may open a real-name prompt on the UI thread.
 */
package com.calderen.acl.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.center.RegisterRealNameActivity;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.utils.CustomShareBoard;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

@SuppressLint("JavascriptInterface")
public class WebActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Screen name passed to the analytics page start/end calls in onResume and onPause so they
     * pair up.
     */
    private final String page_name = WebActivity.class.getSimpleName();
    private TextView title;//标题
    private Button button_invest;//标题返回按钮
    private WebView web_view;
    private Button btn_right;
    private WebSettings settings;

    private View lay_net_error;
    private Button btn_net_error;
    // 友盟分享控制器
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.calderen.acl");
    private SHARE_MEDIA mPlatform = SHARE_MEDIA.SINA;

    /**
     * Created lazily in initData and dismissed by the WebViewClient, so it is non-null before any
     * page can finish.
     */
    private LoadingDialogUtil lding = null;
    private String titleStr = "活动详情";
    private String path = "";
    private String shareUrl = "";
    private String shareContent = "";
    /**
     * Empty when no user is logged in, so share target URLs then carry no referrer query.
     */
    private String referrerParam = "";

    @Override
    public int createViewId() {
        return R.layout.jl_webcontent;
    }

    @Override
    public void init() {
        // initView must run first: initTitle, the settings and initData all dereference the views
        // it looks up.
        initView();
        initTitle();
        settings = web_view.getSettings();
        // 开启JavaScript支持
        settings.setJavaScriptEnabled(true);
        // Exposes WebAppInterface to page JavaScript as window.Android; only its
        // @JavascriptInterface methods are callable from the page.
        web_view.addJavascriptInterface(new WebAppInterface(this), "Android");
        // 不使用缓存，总是从网络加载
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持页面的viewport设置
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 内容缩放至屏幕宽度

        web_view.setWebChromeClient(new WebChromeClient());

        // Downloads are not handled in the WebView; the listener hands the URL to an external
        // viewer.
        web_view.setDownloadListener(new MyWebViewDownLoadListener());
        initData();
    }

    private void initView() {
        title = (TextView) this.findViewById(R.id.txt_title);
        button_invest = (Button) this.findViewById(R.id.button_invest);
        web_view = (WebView) findViewById(R.id.detail_wv);
        btn_right = (Button) findViewById(R.id.btn_right);
        lay_net_error = findViewById(R.id.lay_net_error);
        btn_net_error = (Button) findViewById(R.id.btn_net_error);
    }

    /**
     * Shows the loading dialog, reads the extras, loads or shows the offline panel, then computes
     * the referrer before configuring platforms and share contents that embed it.
     */
    @JavascriptInterface
    private void initData() {
        if (lding == null) {
            lding = new LoadingDialogUtil();
        }
        lding.show(this, false);
        // The launching intent must carry a Bundle under "bundle"; if it is missing, the getString
        // calls below throw a NullPointerException.
        final Bundle bundle = getIntent().getBundleExtra("bundle");

        path = bundle.getString("path");
        titleStr = bundle.getString("title");
        shareUrl = bundle.getString("shareUrl");
        shareContent = bundle.getString("shareContent");
        // Only the displayed title falls back to the default; titleStr keeps the raw extra,
        // possibly null, and the share contents use that value.
        if (TextUtils.isEmpty(titleStr)) {
            title.setText("活动详情");
        } else {
            title.setText(titleStr);
        }
        // Offline, the WebView is hidden and the dialog dismissed at once because no
        // onPageFinished will arrive; the retry button later restores the view.
        if (NetUtil.checkNet(this)) {
            lay_net_error.setVisibility(View.GONE);
            web_view.loadUrl(path);
        } else {
            lay_net_error.setVisibility(View.VISIBLE);
            web_view.setVisibility(View.GONE);
            lding.dismiss();
        }

        // Example: with user id 42 this yields "?referrer=42", so a shareUrl of "/act" becomes
        // "/act?referrer=42" in the targets below.
        if (App.getInstance().getCurUser() != null) {
            String userID = App.getInstance().getCurUser().getId();
            referrerParam = "?" + "referrer" + "=" + userID;
        }
        // Must follow the referrer computation, since addQQQZonePlatform and setShareContent read
        // referrerParam when they build target URLs.
        configPlatforms();
        setShareContent();
    }

    /**
     * 配置分享平台参数</br>
     */
    private void configPlatforms() {
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        addWXPlatform();
        addQQQZonePlatform();
    }

    /**
     * @功能描述 : 添加微信平台分享
     */
    private void addWXPlatform() {
        // 注意：在微信授权的时候，需要传入两个参数String appId和String appSecret
        // 第一个参数是应用ID，第二个参数是应用的密钥secret，在微信开放平台提交应用审批通过后获得
        String ddpTestID = "YOUR_WEIXIN_APP_ID";
        String ddpTestSecret = "YOUR_WEIXIN_APP_SECRET";

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, ddpTestID,
                ddpTestSecret);
        wxHandler.addToSocialSDK();
        wxHandler.showCompressToast(false);

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, ddpTestID,
                ddpTestSecret);
        // The second handler, flagged with setToCircle, registers the moments target separately
        // from the chat target above.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加QQ平台支持
     */
    private void addQQQZonePlatform() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId,
                appKey);
        // Sets the QQ target URL on the handler as well as on QQShareContent later, both with the
        // referrer appended.
        qqSsoHandler.setTargetUrl(shareUrl + referrerParam);
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
                appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Registers one share content object per platform on the shared controller; CustomShareBoard
     * presumably picks among them when a platform is chosen.
     */
    private void setShareContent() {
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        UMImage localImage = new UMImage(WebActivity.this, R.drawable.share_icon);

        // 微信分享设置
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(titleStr);
        weixinContent.setShareMedia(localImage);
        weixinContent.setShareContent(shareContent);
        // The WeChat, moments and QQ targets append the referrer; the QZone content below uses
        // shareUrl alone.
        weixinContent.setTargetUrl(shareUrl + referrerParam);
        mController.setShareMedia(weixinContent);
        mController.getConfig().closeToast();//去掉图片转化的弹窗

        // 微信朋友圈设置
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(titleStr);
        circleMedia.setShareMedia(localImage);
        circleMedia.setShareContent(shareContent);
        circleMedia.setTargetUrl(shareUrl + referrerParam);
        mController.setShareMedia(circleMedia);

        // QQ空间设置
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle(titleStr);
        qzone.setShareContent(shareContent);
        qzone.setTargetUrl(shareUrl);
        qzone.setShareMedia(localImage);
        mController.setShareMedia(qzone);

        // QQ分享设置

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(titleStr);
        qqShareContent.setShareMedia(localImage);
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTargetUrl(shareUrl + referrerParam);
        mController.setShareMedia(qqShareContent);

    }

    /**
     * Shows the right-hand button as "分享" (share) and attaches all click and page listeners.
     */
    private void initTitle() {

        btn_right.setText("分享");
        btn_right.setVisibility(View.VISIBLE);
        setListener();
    }

    private void setListener() {
        button_invest.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_net_error.setOnClickListener(this);
        // Replaces the default client so that each finished page load dismisses the loading
        // dialog.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                lding.dismiss();
            }
        });
    }

    /**
     * Dispatches the back, retry and share buttons by view id; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_invest:
                finish();
                break;
            // Retry reloads the original path only when the network check passes, otherwise it
            // just shows a toast; the loading dialog is not shown again.
            case R.id.btn_net_error:
                if (NetUtil.checkNet(this)) {
                    lay_net_error.setVisibility(View.GONE);
                    web_view.setVisibility(View.VISIBLE);
                    web_view.loadUrl(path);
                } else {
                    PromptManager.showToast(this,
                            "无法连接服务器，请检查网络或返回重试");
                }
                break;
            // Any exception from building or showing the share board is caught and printed, so a
            // failure leaves the screen open.
            case R.id.btn_right:
                if (NetUtil.checkNet(this)) {
                    try {
                        postShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PromptManager.showToast(this,
                            "无法连接服务器，请检查网络或返回重试");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the custom share board anchored to the bottom of the window's decor view.
     */
    private void postShare() throws Exception {
        CustomShareBoard shareBoard = new CustomShareBoard(this);
        shareBoard.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the real-name prompt; the confirm button opens RegisterRealNameActivity with a bundle
     * whose isFromPersonCenter flag is true, and the cancel listener does nothing.
     */
    private void showConfirmShenfenDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您尚未实名认证")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromPersonCenter", true);
                        intent.putExtra("bundle", bundle);
                        intent.setClass(WebActivity.this, RegisterRealNameActivity.class);
                        startActivity(intent);
                    }
                });
        CustomDialog updateDialog = builder.create();
        updateDialog.show();
    }

    /**
     * Starts the analytics page timer under page_name; onPause ends it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(page_name);
    }

    /**
     * The WebView is reloaded and then paused before the superclass call, and the analytics page
     * is ended last.
     */
    @Override
    public void onPause() {
        web_view.reload();
        web_view.onPause();
        super.onPause();
        MobclickAgent.onPageEnd(page_name);
    }

    /**
     * Loading is stopped before the WebView is destroyed, and both happen before the superclass
     * tears down the activity.
     */
    @Override
    public void onDestroy() {
        web_view.stopLoading();
        web_view.destroy();
        super.onDestroy();
    }

    /**
     * Social SSO logins return through this callback; the result must be forwarded to the handler
     * registered for the request code, or the authorisation is not completed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 当SsoHandler对象不为空时，authorizeCallBack(requestCode, resultCode, data)必须执行。
         * */
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(
                requestCode);
        // A null handler means the request code belongs to no SSO login, so the result is left
        // alone.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity, even when the WebView has history it could go back
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();// 关闭当前页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns a download request into an ACTION_VIEW intent for the URL; user agent, MIME type and
     * length are ignored.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    // 供页面JS调用的接口
    private class WebAppInterface {
        /**
         * Context passed in at construction; recharge uses the outer activity's methods instead.
         */
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * 未实名认证时提示去认证（页面脚本在其线程上调用，对话框在界面线程上显示）
         */
        @JavascriptInterface
        public void recharge() {
            // With no logged-in user the call does nothing, so a page can call it safely before
            // login.
            if (App.getInstance().getCurUser() == null) {
                return;
            }
            String idCardStr = App.getInstance().getCurUser().getIdCard();
            String realnameStr = App.getInstance().getCurUser().getRealname();
            // Either an empty id card or an empty real name counts as not verified.
            if (TextUtils.isEmpty(idCardStr)
                    || TextUtils.isEmpty(realnameStr)) {
                // Script calls arrive on a WebView background thread, so the dialog is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConfirmShenfenDialog();
                    }
                });
            }
        }
    }
}
