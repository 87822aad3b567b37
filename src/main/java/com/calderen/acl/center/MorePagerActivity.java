/*
 * Builds the "more" settings screen: it picks the login/logout label from the current user, syncs
 * a push toggle with MainActivity's push agent, and routes every row click through onClick. The
 * version-check row shows a loading dialog and posts "updateAppVersionRequestHandler". onSuccess
 * parses the reply into fields and calls checkVersion, which compares the server versionCode with
 * the installed one and posts a message to handler. Handler then either starts the update activity
 * built in updateIntent or shows a toast. The static instance is set in init, cleared in onDestroy
 * and used by the logout dialog to finish this screen.
 */
package com.calderen.acl.center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.appkefu.lib.interfaces.KFAPIs;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.login.Login;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.Constants;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ui.DDTextView;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MorePagerActivity extends BaseActivity implements View.OnClickListener {
    private TextView title, versionDesc;
    private DDTextView logoutBt;
    private RelativeLayout dial, aboutus, share, help, check;
    private LoadingDialogUtil loadingDiag;
    /**
     * Filled from the update reply in onSuccess and read by checkVersion; they keep their previous
     * values if a later reply fails to parse.
     */
    private String apkUrl = "", ver = "", verCode = "", appInfo = "", vistaAppUrl = "";
    /**
     * Set to 0 in onSuccess before every checkVersion call and passed to the update intent as
     * "isforce".
     */
    private int force;
    private Context mContext;
    /**
     * Points at the live screen between init and onDestroy; the logout confirm button finishes the
     * screen through it.
     */
    public static MorePagerActivity instance = null;
    private ToggleButton mTogBtn;

    @Override
    public int createViewId() {
        return R.layout.jl_more;
    }

    @Override
    public void init() {
        // The context shared by dialogs, toasts and preference writes, including those in
        // anonymous listeners.
        mContext = this;
        instance = this;
        initView();
        // A null current user means logged out; the label is chosen once here, so it does not
        // follow later login changes while this screen stays open.
        if (App.getInstance().getCurUser() == null) {
            logoutBt.setText("登录");
        } else {
            logoutBt.setText("退出登录");
        }
        setListener();
    }

    private void initView() {
        loadingDiag = new LoadingDialogUtil();
        title = (TextView) findViewById(R.id.txt_title);
        title.setText("更多");
        dial = (RelativeLayout) findViewById(R.id.rl_phone);
        check = (RelativeLayout) findViewById(R.id.rl_check);
        aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        share = (RelativeLayout) findViewById(R.id.rl_share);
        help = (RelativeLayout) findViewById(R.id.rl_help);
        versionDesc = (TextView) findViewById(R.id.jl_more_version_descTv);
        versionDesc.setText("v" + getVersionName());
        logoutBt = (DDTextView) findViewById(R.id.bt_more_button_logout);
        mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
        // The toggle mirrors the push agent only while MainActivity is alive; otherwise it keeps
        // the layout's default state.
        if (MainActivity.instance != null) {
            if (MainActivity.instance.mPushAgent.isEnabled()) {
                mTogBtn.setChecked(true);
            } else {
                mTogBtn.setChecked(false);
            }
        }

        // The listener is attached after setChecked, so the initial sync above does not fire
        // startTs or disable.
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The "push" preference is written only when MainActivity exists, so with no
                // MainActivity the toggle changes nothing lasting.
                if (isChecked) {
                    if (MainActivity.instance != null) {
                        MainActivity.instance.startTs();
                        SharedPreferencesUtils.saveString(mContext, "push", "true");
                    }
                } else {
                    if (MainActivity.instance != null) {
                        MainActivity.instance.mPushAgent.disable();
                        SharedPreferencesUtils.saveString(mContext, "push", "false");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_more_button_logout:
            // A logged-out user goes to Login with "invest" set and this screen closes; a
            // logged-in user gets a confirmation first.
            if (App.getInstance().getCurUser() == null) {
                Intent intent = new Intent(MorePagerActivity.this, Login.class);
                intent.putExtra("invest", true);
                startActivity(intent);
                MorePagerActivity.this.finish();
            } else {
                showLogoutDialog();
            }

            break;
        case R.id.rl_aboutus:

            // AboutActivity reads its page path and title from a Bundle stored under the extra key
            // "bundle".
            Intent intent = new Intent();
            Bundle mbundle = new Bundle();
            mbundle.putString("path", "http://appbi.example/app/aboutUs");
            mbundle.putString("title", "关于爱财狼");
            intent.putExtra("bundle", mbundle);
            intent.setClass(MorePagerActivity.this, AboutActivity.class);
            startActivity(intent);
            break;

        case R.id.rl_help:
            startChat();
            // The screen closes after opening chat, so going back from chat does not return here.
            this.finish();
            break;
        case R.id.rl_phone:
            showDialog();
            break;
        case R.id.rl_check:
            // The loading dialog is shown before the network check; it is dismissed here when
            // offline, otherwise in onSuccess or onError.
            loadingDiag.show(mContext, true);
            if (!NetUtil.checkNet(mContext)) {
                if (loadingDiag != null) {
                    loadingDiag.dismiss();
                }
                PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
            } else {
                // Action id 32 with an empty parameter string; the reply is recognised in
                // onSuccess by its method name, not by this id.
                loadDataPost("updateAppVersionRequestHandler", "", 32);
            }
            break;

        default:
            break;
        }
    }

    private void startChat() {
        // These values are passed positionally to KFAPIs.startChat as written; userinfo and the
        // last argument are null.
        String jid = "support_agent";
        String nickname = "客服小秘书";
        String userinfo = null;
        boolean show_header = true;
        int mode = 5;
        String kefu_avatar = "http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/kefu-avatar.png";
        String user_avatar = "http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/user-avatar.png";
        boolean show_speak_tip = false;
        boolean show_notification = true;
        KFAPIs.startChat(this, jid, nickname, userinfo, show_header, mode, kefu_avatar, user_avatar, show_speak_tip,
                show_notification, null);
    }

    private void showLogoutDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // The stored phone defaults to "****" and is masked by NumberFormatUtil before it is
        // shown.
        String phone = SharedPreferencesUtils.getString(mContext, "phoneNumber", "****");
        phone = NumberFormatUtil.hidePhoneNumber(phone);
        builder.setMessage("退出当前用户" + "\n" + phone).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MobclickAgent.onEvent(mContext, "Information_PersonalExit");
                // Confirming logout clears the in-memory user, the extra user and the bank card,
                // then preferences and the lock pattern, before opening Login.
                App.getInstance().setCurUser(null);
                App.getInstance().setMoreUser(null);
                App.setBankCard(null);
                SharedPreferencesUtils.clearSp(mContext);
                App.getInstance().getLockPatternUtils().clearLock();
                Intent intent = new Intent(MorePagerActivity.this, Login.class);
                intent.putExtra("invest", true);
                startActivity(intent);
                if (MainActivity.instance != null) {
                    // Resets MainActivity to its first card only if it is still alive.
                    MainActivity.instance.initCardForIndex(0);
                }
                MorePagerActivity.instance.finish();
            }
        });

        CustomDialog updateDialog = builder.create();
        updateDialog.show();
    }

    /*
     * 显示拨打电话对话框
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // Constants.number is both shown here and dialled by dial() on confirm.
        builder.setMessage("呼叫客服\n" + Constants.number).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dial();
            }
        });

        CustomDialog updateDialog = builder.create();
        updateDialog.show();
    }

    /*
     * 网络请求返回结果
     */
    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
        if (jsonResult != null) {
            ResponseProto responseProto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
            // A non-SUCCESS reply shows the server message; a SUCCESS reply for any other method
            // is ignored apart from the dismissal below.
            if ("SUCCESS".equals(responseProto.getResultCode())) {
                if ("updateAppVersionRequestHandler".equals(responseProto.getMethod())) {
                    String jsonObj = responseProto.getResult();
                    try {
                        JSONObject obj = new JSONObject(jsonObj);
                        // getString throws JSONException when a key is missing; the catch below
                        // then skips checkVersion, and the dialog is still dismissed after the
                        // try.
                        verCode = obj.getString("versionCode");
                        ver = obj.getString("version");
                        appInfo = obj.getString("update");
                        apkUrl = obj.getString("appUrl");
                        vistaAppUrl = obj.getString("vistaAppUrl");
                        force = 0;
                        // If any of these four values is empty or the literal text "null", no
                        // check runs and no toast appears; appInfo is not tested.
                        if (TextUtils.isEmpty(verCode) || "null".equals(verCode) || TextUtils.isEmpty(apkUrl)
                                || "null".equals(apkUrl) || TextUtils.isEmpty(ver) || "null".equals(ver)
                                || TextUtils.isEmpty(vistaAppUrl) || "null".equals(vistaAppUrl)) {
                            // incomplete update info: skip the version check
                        } else {
                            checkVersion();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                PromptManager.showToast(mContext, responseProto.getResultMsg());
            }
            // Runs for both success and failure replies, once parsing is done.
            if (loadingDiag != null && loadingDiag.isShowing()) {
                loadingDiag.dismiss();
            }
        }
    }

    @Override
    public void onError(String errorMsg, String url, int actionId) {
        super.onError(errorMsg, url, actionId);
        if (loadingDiag != null) {
            loadingDiag.dismiss();
        }
    }

    /**
     * Returns the installed versionName, or "" if the package lookup fails; it is used for the
     * label and the saved apk file name.
     */
    private String getVersionName() {
        PackageManager pm = App.getInstance().getPackageManager();
        PackageInfo pi;
        String name = "";

        try {
            pi = pm.getPackageInfo(App.getInstance().getPackageName(), 0);
            name = pi.versionName;
            return name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;

    }

    /**
     * Built by checkVersion and read later by handler when SHOW_UPDATE_DIALOG arrives from the
     * message queue.
     */
    private Intent updateIntent = null;

    /*
     * 检查版本是否更新
     */
    private void checkVersion() {
        Message msg = handler.obtainMessage();
        // verCode must parse as an int, since onSuccess only rules out empty and "null". Example:
        // server 12 with installed 12 gives ENTER_HOME; server 13 gives the update path.
        if (Integer.valueOf(verCode) <= getVersion()) {
            msg.what = ENTER_HOME;
        } else {
            updateIntent = new Intent("com.calderen.acl.updateapk");
            updateIntent.putExtra("info", appInfo);
            updateIntent.putExtra("versionCode", verCode);
            updateIntent.putExtra("version", ver);
            updateIntent.putExtra("isforce", force);
            // Needed because handler starts the intent from the App context, not from this
            // activity.
            updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String savePath = Environment.getExternalStorageDirectory() + File.separator + "aicai    lang" + File.separator;
            // Example: versionName 2.1 gives "aicailang2.1.apk" in the folder above.
            String savePathName = savePath + "aicailang" + getVersionName() + ".apk";
            File apkfile = new File(savePathName);
            if (apkfile.exists()) {
                // The rename is tried whenever the file exists, before the version gap is checked.
                boolean changeresult = CommonUtil.changeFileName(savePathName, "old_aicailang.apk");
                // vistaAppUrl is used only when the server is exactly one versionCode ahead and
                // the rename worked; for example server 13 over installed 12. Server 14 over 12
                // falls back to apkUrl.
                if (Integer.valueOf(verCode) - getVersion() == 1 && changeresult) {
                    updateIntent.putExtra("appUrl", vistaAppUrl);
                    updateIntent.putExtra("isVista", "true");
                } else {
                    updateIntent.putExtra("appUrl", apkUrl);
                    updateIntent.putExtra("isVista", "false");
                }
            } else {
                updateIntent.putExtra("appUrl", apkUrl);
                updateIntent.putExtra("isVista", "false");
            }
            msg.what = SHOW_UPDATE_DIALOG;
        }
        // Sent in both cases, so an up-to-date app still gets the "latest version" toast.
        handler.sendMessage(msg);
    }

    /**
     * Only ENTER_HOME and SHOW_UPDATE_DIALOG are sent by the shown code; JSON_ERROR has no case in
     * handler and falls to default.
     */
    protected static final int SHOW_UPDATE_DIALOG = 1; // 显示

    protected static final int ENTER_HOME = 0;

    /**
     * URL错误
     */
    protected static final int URL_ERROR = 2;
    /**
     * 网络异常
     */
    protected static final int NETWORK_ERROR = 3;
    /**
     * Json解析出错
     */
    protected static final int JSON_ERROR = 4;

    /**
     * A no-argument Handler, bound to the looper of the thread that creates this activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case SHOW_UPDATE_DIALOG:
                App.getInstance().startActivity(updateIntent);
                break;
            case ENTER_HOME:
                PromptManager.showToastCentre(mContext, "当前为最新版本");
                break;
            case URL_ERROR:
                PromptManager.showToastCentre(mContext, "URL错误");
                break;
            case NETWORK_ERROR:
                PromptManager.showToastCentre(mContext, "网络异常");
                break;

            default:
                break;

            }

        }
    };

    /**
     * The installed versionCode compared with the server's; it is 0 if the lookup fails, which
     * makes any positive server code count as newer.
     */
    private int getVersion() {
        int versioncode = 0;
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    private void dial() {
        MobclickAgent.onEvent(this, "More_DailPhoneNumber");
        Intent phoneIntent = new Intent();
        // ACTION_CALL places the call directly, without the dialer confirming first.
        phoneIntent.setAction("android.intent.action.CALL");
        phoneIntent.setData(Uri.parse("tel:" + Constants.number));
        startActivity(phoneIntent);

    }

    /**
     * All six rows go to onClick; a row whose id has no case there does nothing.
     */
    private void setListener() {
        dial.setOnClickListener(this);
        check.setOnClickListener(this);
        aboutus.setOnClickListener(this);
        share.setOnClickListener(this);
        help.setOnClickListener(this);
        logoutBt.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the finished screen is not held.
        instance = null;
    }
}
