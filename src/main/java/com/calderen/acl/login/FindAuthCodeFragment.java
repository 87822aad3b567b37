/*
 * Password-recovery screen: the user enters a phone number, requests an SMS code, types the code
 * and submits, and on success is moved to ResetPwdFragment. sendCode checks the number, and
 * requestTelCode then posts the code request and starts a 60-second countdown. During the
 * countdown a background thread sends message 1 to the handler once per second, and the handler
 * decrements timerNumber, relabels the send button and re-enables it at zero. timerNumber and flag
 * are shared between that thread, the handler and the click path. userId is filled from the
 * code-request reply and then sent with the verification request. onSuccess tells the two replies
 * apart by action id.
 */
package com.calderen.acl.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindAuthCodeFragment extends BaseFragment
        implements View.OnClickListener {
    private EditText telInputEt;
    private EditText authCodeEt;
    private TextView nextBt;
    private TextView sendCodeBt;
    private ImageView back;
    private TextView toolBarTxt;
    /**
     * Seconds left in the resend countdown; 0 means no countdown is running, and only then can a
     * new code be requested.
     */
    private int timerNumber = 0;
    /**
     * Keeps the ticker thread looping; the handler clears it when the countdown reaches zero,
     * which ends the thread.
     */
    protected boolean flag = false;
    private String userTel = "";
    private String telCode = "";
    /**
     * Stays empty until a successful code-request reply supplies it; it is sent with the
     * verification request and passed on to ResetPwdFragment.
     */
    private String userId = "";
    public static final String FRAG_TAG = "FINDCODE";
    /**
     * Action ids passed to loadDataPost and echoed back to onSuccess to tell the code-request
     * reply from the verification reply.
     */
    public static final int ACTION_GETCODE_ID = 100;
    public static final int ACTION_NEXT_ID = 101;

    @Override
    public void init(View view) {
        this.telInputEt = ((EditText) view.findViewById(R.id.id_findpwd_tel_input));
        this.authCodeEt = ((EditText) view.findViewById(R.id.id_findpwd_authcode_input));
        this.sendCodeBt = ((TextView) view.findViewById(R.id.id_findpwd_getauthcode_bt));
        this.nextBt = ((TextView) view.findViewById(R.id.id_findpwd_bt));
        // The back arrow and title text live inside the included toolbar layout, so they are
        // looked up through that container view.
        this.back = ((ImageView) view.findViewById(R.id.id_findpwd_title_toolbar).findViewById(R.id.id_login_back));
        this.toolBarTxt = ((TextView) view.findViewById(R.id.id_findpwd_title_toolbar).findViewById(R.id.id_toolbar_text));
        this.toolBarTxt.setText("找回密码");
        this.back.setVisibility(View.VISIBLE);
        this.back.setOnClickListener(this);
        this.sendCodeBt.setOnClickListener(this);
        this.nextBt.setOnClickListener(this);
    }

    public int createLayoutId() {
        return R.layout.findpwd;
    }

    @Override
    protected void onUserVisible() {
        back.setVisibility(View.VISIBLE);
        authCodeEt.setHint(R.string.findpwd_authcode_hint);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_findpwd_getauthcode_bt:
                sendCode();
                break;
            case R.id.id_findpwd_bt:
                doNext();
                break;
            // Returns to the login form under tag "LOGIN", the same tag Login.onBackPressed looks
            // up, and hides this screen's back arrow.
            case R.id.id_login_back:
                ((Login) getActivity()).switchFragment(((Login) mContext).getSupportFragmentManager(), LoginFragment.class, "LOGIN", null, true);
                back.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Checks only that both fields are non-empty; unlike sendCode, the phone length is not checked
     * here.
     */
    private void doNext() {
        userTel = telInputEt.getText().toString();
        telCode = authCodeEt.getText().toString();
        if (TextUtils.isEmpty(userTel)) {
            PromptManager.showToastCentre(mContext, "手机号不能为空");
        } else if (TextUtils.isEmpty(telCode)) {
            PromptManager.showToastCentre(mContext, "验证码不能为空");
        } else {
            requestData();
        }
    }

    private void requestData() {
        // The progress dialog is shown before the network check, so the offline branch must
        // dismiss it again.
        mDialog.show(mContext, true);
        if (!NetUtil.checkNet(mContext)) {
            if (null != mDialog)
                mDialog.dismiss();
            PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
            return;
        }
        String method = "pwdFindHandler";
        JsonObject jsonValue = new JsonObject();
        jsonValue.addProperty("phone", userTel);
        jsonValue.addProperty("code", telCode);
        jsonValue.addProperty("userId", userId);
        loadDataPost(method, jsonValue.toString(), ACTION_NEXT_ID);
    }

    private void sendCode() {
        userTel = telInputEt.getText().toString();
        // The number must be exactly 11 characters; for example, a 10-character entry only
        // produces the toast.
        if (TextUtils.isEmpty(userTel) || userTel.length() != 11) {
            PromptManager.showToastCentre(mContext, "请正确填写手机号");
        } else {
            if (!NetUtil.checkNet(mContext)) {
                if (null != mDialog)
                    mDialog.dismiss();
                PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
            } else {
                requestTelCode();
            }
        }
    }

    private void requestTelCode() {
        if (timerNumber == 0) { //倒计时未在进行时才请求验证码,否则toast剩余秒数
            flag = true;
            timerNumber = 60;//倒计时时间60s
            // The countdown starts before the request is posted and keeps running even if the
            // network check below fails, so the button stays disabled for the full 60 seconds
            // either way.
            timerUpdate();
            String method = "smsRequestHandler";
            JsonObject jsonValue = new JsonObject();
            jsonValue.addProperty("phone", userTel);
            jsonValue.addProperty("op", "zhaohui");
            jsonValue.addProperty("userId", "");
            // The button is disabled here and re-enabled only by the handler when timerNumber
            // reaches zero.
            sendCodeBt.setEnabled(false);
            if (!NetUtil.checkNet(mContext)) {
                if (null != mDialog)
                    mDialog.dismiss();
                PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
            } else {
                loadDataPost(method, jsonValue.toString(), ACTION_GETCODE_ID);
            }
        } else if (timerNumber > 0 && timerNumber < 60) {
            PromptManager.showToast(mContext, timerNumber + "s");
        }
    }

    /**
     * A Handler built with no looper argument is bound to the thread that creates the fragment, so
     * the worker thread's tick messages update the views on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Trace: the thread's first message arrives right after the start, turning 60
                    // into 59 and showing "(59s)"; after 60 ticks the value is 0, the label
                    // becomes "重新发送", and clearing flag lets the thread leave its loop.
                    --timerNumber;
                    sendCodeBt.setText("(" + Integer.toString(timerNumber) + "s)");
                    if (timerNumber <= 0) {
                        flag = false;
                        sendCodeBt.setText("重新发送");
                        sendCodeBt.setEnabled(true);
                    }

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The thread keeps posting message 1 and sleeping one second for as long as flag is true; it
     * has no other exit condition.
     */
    public void timerUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag) {
                    handler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(1000); //休眠1秒
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and the loop carries on with the
                        // next tick.
                        e.printStackTrace();
                    }

                }

            }
        }).start();
    }

    /**
     * Dismisses the dialog, parses the reply into ResponseProto, and acts only on the "SUCCESS"
     * result code; any other code shows the server's resultMsg.
     */
    public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
        super.onSuccess(response, headers, url, actionId);
        if (null != mDialog)
            mDialog.dismiss();
        ResponseProto responseProto = GsonUtils.json2Bean(response,
                ResponseProto.class);
        if ("SUCCESS".equals(responseProto.getResultCode())) {
            if (actionId == ACTION_GETCODE_ID) {
                String resultStr = responseProto.getResult();
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // getString throws if the key is missing; in that case the exception is
                    // printed and userId and userTel keep their earlier values.
                    userId = jsonObject.getString("userId");
                    userTel = jsonObject.getString("phone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (actionId == ACTION_NEXT_ID) {
                Bundle bundle = new Bundle();
                // ResetPwdFragment receives the server-supplied id under the key "userId".
                bundle.putString("userId", userId);
                ((Login) mContext).switchFragment(getActivity().getSupportFragmentManager(), ResetPwdFragment.class, "RESETPSW", bundle, true);
            }
        } else {
            PromptManager.showToast(mContext, responseProto.getResultMsg());
        }
    }
}
