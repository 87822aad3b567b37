/*
 * Registers a new account for the phone number passed in the arguments under "phoneNum", after
 * collecting an SMS or voice verification code and a password. Building the views requests an SMS
 * code at once through changeBt, which sends a request only while getCodeBt is enabled. A request
 * disables that button and starts a 60-second Timer, whose ticks reach mHandler as messages so the
 * button text can count down and both code buttons come back at zero. The register button
 * validates input before registerNow posts the registration. onSuccess handles both replies by
 * method name; a successful registration saves the user and moves on to RegisterSuccessFragment.
 */
package com.calderen.acl.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.center.ProtocalActivity;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ThreeDesUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

public class RegisterIdentifiyCodeFragment extends  BaseFragment implements View.OnClickListener{
    
    private EditText identifyCodeEt, pwdEt;

    private TextView registBt, outTip,phone_number,txt_invite_code,yuyingBt;
    private ImageButton backIb;
    private Button getCodeBt;
    private EditText invite_code;
    private TextView protocalTv;
    private CheckBox checkBox;
    /**
     * Set by onSuccess to the method name in each response; registerNow and getVerifyCode use
     * local variables of the same name instead.
     */
    private String method;
    /**
     * Plain password kept by registerNow so that onSuccess can save an encrypted copy once the
     * server accepts the registration.
     */
    private String password;
    /**
     * Stays null if there are no arguments or no "phoneNum" key; getVerifyCode and the register
     * checks then report a wrong phone number.
     */
    private String phnumber;
    private LoadingDialogUtil loadingDiag;
    private Timer mTimer;
    /**
     * Seconds left in the countdown; the timer thread decrements it and passes each value to
     * mHandler in arg1.
     */
    private int mCount;
    private final String page_name = "RegisterIdentifiyCodeFragment";
    MaterialDialog mMaterialDialog;
    /**
     * Starts true and follows the checkbox only after its checked state changes, so registration
     * is allowed until the box is unchecked.
     */
    private boolean isConfirmed = true;

    @Override
    public void init(View view) {
        Bundle bundel = getArguments();
        if (bundel != null) {
            phnumber = bundel.getString("phoneNum");
        }
        initViews(view);
    }

    @Override
    public int createLayoutId() {
        return R.layout.y_register_idetifycode;
    }

    @Override
    protected void onUserVisible() {

    }


    private void initViews(View v) {

        loadingDiag = new LoadingDialogUtil();
        outTip = (TextView) v.findViewById(R.id.id_regedit_input_tip);
        backIb = (ImageButton) v.findViewById(R.id.y_register_identifycode_back_ib);
        backIb.setOnClickListener(this);
        pwdEt = (EditText) v.findViewById(R.id.y_register_identifycode_pwd_et);
        // The password format tip is visible only while the password field has focus.
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    outTip.setVisibility(View.VISIBLE);
                } else {
                    outTip.setVisibility(View.GONE);
                }
            }
        });
        phone_number = (TextView) v.findViewById(R.id.phone_number);
        identifyCodeEt = (EditText) v.findViewById(R.id.y_register_identifycode_authcode_et);
        getCodeBt = (Button) v.findViewById(R.id.y_register_identifycode_getauthcode_bt);
        getCodeBt.setOnClickListener(this);
        registBt = (TextView) v.findViewById(R.id.y_register_identifycode_register_bt);
        registBt.setOnClickListener(this);
        checkBox = (CheckBox) v.findViewById(R.id.y_register_identifycode_register_cb);
        protocalTv = (TextView) v.findViewById(R.id.y_register_identifycode_register_protocal_tv);
        protocalTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        protocalTv.setOnClickListener(this);
        txt_invite_code = v.findViewById(R.id.txt_invite_code);
        txt_invite_code.setOnClickListener(this);
        invite_code = v.findViewById(R.id.invite_code);
        yuyingBt = (TextView)v.findViewById(R.id.id_get_yuying_bt);
        yuyingBt.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isConfirmed = isChecked;
            }
        });
        phone_number.setText(phnumber);
        // getCodeBt starts enabled, so this sends the first SMS code request as soon as the view
        // is built.
        changeBt("zhuce");
    }
    private AlertDialog retainDialog;
    /**
     * Asks whether the user really wants to leave. The negative button pops the back stack and the
     * positive one only closes the dialog.
     */
    public void showRetainDialog() {
        retainDialog = new AlertDialog.Builder(mContext).create();
        retainDialog.setView(LayoutInflater.from(mContext).inflate(R.layout.y_if_exit, null));
        retainDialog.show();
        // After show(), the dialog window's content is replaced with the same layout, and the
        // buttons below are looked up from that window.
        retainDialog.getWindow().setContentView(R.layout.y_if_exit);
        Button cancel = (Button) retainDialog.getWindow().findViewById(R.id.invest_dealpwd_negativeButton);
        cancel.setText("去意已决");
        Button invset = (Button) retainDialog.getWindow().findViewById(R.id.invest_dealpwd_positiveButton);

        TextView investTip = (TextView) retainDialog.getWindow().findViewById(R.id.invest_ok_text);
        investTip.setText("现在注册即有现金红包相送！\n确定要离开吗");
        invset.setText("撸一把");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retainDialog.dismiss();
                ((Login)mContext).getSupportFragmentManager().popBackStack();
            }
        });
        invset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retainDialog.dismiss();

            }
        });
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.y_register_identifycode_back_ib:
                //返回上一页
                showRetainDialog();
                break;
            // Both code buttons go through changeBt, so a tap during the countdown shows a tip
            // dialog instead of sending a new request.
            case R.id.y_register_identifycode_getauthcode_bt:
                //获取验证码
                changeBt("zhuce");

                break;
            case R.id.id_get_yuying_bt:
                //获取语音验证码
                changeBt("zhuce_voice");

                break;
            case R.id.txt_invite_code:
                if (invite_code.getVisibility()==View.VISIBLE){
                    invite_code.setVisibility(View.GONE);
                }else {
                    invite_code.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.y_register_identifycode_register_bt:
                // Checks run in order (phone, password, code, agreement), and the first one that
                // fails shows a toast and leaves the switch.
                Login.instance.hideSoftInputView();
                //已经同意协议则注册账户
                String phonenum = phnumber;
                String code = identifyCodeEt.getText().toString();
                String mima = pwdEt.getText().toString();

                if (TextUtils.isEmpty(phonenum)) {
                    PromptManager.showToast(mContext, "请输入手机号");
                    break;
                }
                // Only the length is checked here; the characters are not.
                if (phonenum.length() != 11) {
                    PromptManager.showToast(mContext, "手机号输入有误");
                    break;
                }
                // Accepts 6 to 16 characters from digits, letters and the listed symbols, but
                // rejects passwords made only of digits, only uppercase, only lowercase or only
                // symbols. For example, "abcdef" fails (all lowercase), while "abc123" and
                // "Abcdef" pass.
                String regex = "^(?![0-9]+$)^(?![A-Z]+$)(?![a-z]+$)(?![`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]+$)[0-9A-Za-z[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]]{6,16}$";// 密码
                if (TextUtils.isEmpty(mima)) {
                    PromptManager.showToast(mContext, "请输入密码");
                    break;
                } else if (!mima.matches(regex)) {

                    String toastPwd = getResources().getString(
                            R.string.toast_password_description);
                    PromptManager.showToast(mContext, toastPwd);
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    PromptManager.showToast(mContext, "请输入验证码");
                    break;
                }


                // When the agreement is not accepted, a centred toast asks for it and no request
                // is sent.
                if (isConfirmed) {
                    MobclickAgent.onEvent(mContext,"Regist_Immediately");
                    registerNow(phonenum, code, mima);
                } else {
                    PromptManager.showToastCentre(mContext, "请同意并接受示例金融协议");
                    break;
                }
                break;

            case R.id.y_register_identifycode_register_protocal_tv:
                //跳转注册协议相关页面
                Intent intent = new Intent(mContext, ProtocalActivity.class);
                // The agreement page address is passed to ProtocalActivity under the extra
                // "protocalAddress".
                intent.putExtra("protocalAddress", "http://agreement.example/agreementapp");
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Shows the loading dialog first, so each early exit below must dismiss it. The server reply
     * goes to onSuccess.
     */
    private void registerNow(String phoneNumber, String code, String mima) {
        loadingDiag.show(mContext, true);
        String method = "registRequestHandler";
        // Both values are kept in fields because onSuccess saves them after the asynchronous
        // reply.
        phnumber = phoneNumber;
        password = mima;
        String referrerStr = invite_code.getText().toString().trim();

        JsonObject parameter = new JsonObject();
        parameter.addProperty("mobileNumber", phoneNumber);
        parameter.addProperty("authCode", code);
        parameter.addProperty("passWord", mima);
        // The referrer is the trimmed invite field; it is an empty string when no invite code was
        // typed.
        parameter.addProperty("referrer", referrerStr);
        // A referrer equal to the user's own number is refused before any request is sent.
        if (phoneNumber.equals(referrerStr)) {
            if (loadingDiag != null) {
                loadingDiag.dismiss();
            }
            PromptManager.showToast(mContext, "亲~ 邀请人不能为自己哦");
        } else if (!NetUtil.checkNet(mContext)) {
            if (loadingDiag != null) {
                loadingDiag.dismiss();
            }
            PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");

        } else {
            // onSuccess tells this reply from the SMS one by the method name in the response, not
            // by the action code.
            loadDataPost(method, parameter.toString(), 0x21);
        }
    }

    /**
     * op  验证码类型	zhuce:注册
     * zhuce_voice:语音
     *
     * @param op
     */
    private void getVerifyCode(String op) {
        if (!NetUtil.checkNet(mContext)) {
            if (loadingDiag != null) {
                loadingDiag.dismiss();
            }
            // Nothing shows the loading dialog on this path; the dismiss only clears one that is
            // already open.
            PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
        } else {
            String phonenum = phnumber;
            if (phonenum == null || phonenum.length() != 11) {
                PromptManager.showToast(mContext, "手机号输入有误");
            } else {
                String method = "smsRequestHandler";
                // The payload uses single quotes and an empty userId. op is "zhuce" for SMS or
                // "zhuce_voice" for a voice call.
                String jsonValue = "{'phone':'" + phonenum + "','op':'" + op + "','userId':''}";
                // The countdown starts before the request is sent, so the button stays locked for
                // 60 seconds even if the server returns an error.
                changeButton();
                MobclickAgent.onEvent(mContext,"Regist_GetAuthcode");
                loadDataPost(method, jsonValue, 0x19);
            }
        }
    }


    /**
     * Handles only what == 0. For example, the first tick after 1 s carries 59 and only updates
     * the text; the tick at 60 s carries 0, stops the timer and restores both buttons and their
     * colour.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (msg.arg1 > 0) {
                        getCodeBt.setText(msg.arg1 + "秒重新获取");
                    } else {
                        mTimer.cancel();
                        getCodeBt.setText("获取验证码");
                        getCodeBt.setEnabled(true);
                        getCodeBt.setTextColor(mContext.getResources().getColor(R.color.yx_bg_purpleFF625AA3));
                        yuyingBt.setEnabled(true);
                        yuyingBt.setTextColor(mContext.getResources().getColor(R.color.yx_bg_purpleFF625AA3));
                    }
                    break;
            }
        }
    };

    /**
     * 获取验证码改变按钮状态
     */
    private void changeButton() {
        // Only getCodeBt is disabled, but changeBt checks this button, so the voice request is
        // blocked during the countdown too.
        getCodeBt.setEnabled(false);
        getCodeBt.setTextColor(mContext.getResources().getColor(R.color.yx_text_grayFFAFAFAF));
        getCodeBt.setText("60秒重新获取");// 点击后置灰按钮上面显示的文字
        mCount = 60;
        mTimer = new Timer();
        // The first run comes after 1000 ms and then every 1000 ms. The task runs on the timer's
        // own thread, so it posts to mHandler instead of touching views.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                --mCount;
                Message message = mHandler.obtainMessage();
                message.arg1 = mCount;
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * The button's enabled state is the only lock against repeated code requests.
     */
    private void changeBt(String op) {
        if (getCodeBt.isEnabled()) {
            getVerifyCode(op);
        } else {
            showDialogTip();
        }

    }

    private void showDialogTip() {
        mMaterialDialog = new MaterialDialog(mContext);
        mMaterialDialog
                .setTitle("温馨提示")
                .setMessage(R.string.yuying_tip)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    @Override
    public void onSuccess(String json, Map<String, String> headers, String url, int action) {
        ResponseProto resp = new ResponseProto();
        // The parsed response replaces the empty ResponseProto made on the line above.
        resp = GsonUtils.json2Bean(json, ResponseProto.class);
        method = resp.getMethod();
        if ("smsRequestHandler".equals(method)) {
            if ("SUCCESS".equals(resp.getResultCode())) {
                // The voice code button appears only after an SMS request succeeds.
                yuyingBt.setVisibility(View.VISIBLE);
            } else {
                PromptManager.showToastCentre(mContext, resp.getResultMsg());
            }
        } else if ("registRequestHandler".equals(method)) {
            if (loadingDiag != null) {
                loadingDiag.dismiss();
            }
            String msg = resp.getResultMsg();
            // On success with a result, saves the username, the 3DES-processed password (converted
            // with + ""), the raw user JSON, the photo URL if there is one, and the phone number.
            // It then sets the current user and passes the server message to
            // RegisterSuccessFragment under "message".
            if ("SUCCESS".equals(resp.getResultCode())) {
                String resultJson = resp.getResult();
                if (resultJson != null) {
                    User user = GsonUtils.json2Bean(resultJson, User.class);
                    SharedPreferencesUtils.saveString(mContext, "username", user.getUsername());
                    SharedPreferencesUtils.saveString(mContext, "password", ThreeDesUtils.desValue(password) + "");
                    SharedPreferencesUtils.saveString(mContext, "user", resultJson);
                    String photoUrl = user.getPhoto();
                    if (photoUrl != null) {
                        SharedPreferencesUtils.saveString(mContext, "photoUrl", photoUrl);
                    }
                    SharedPreferencesUtils.saveString(mContext, "phoneNumber", phnumber);
                    App.getInstance().setCurUser(user);
                    Bundle bundle=new Bundle();
                    bundle.putString("message",resp.getResultMsg());
                    ((Login) getActivity()).switchFragment(((Login) mContext).getSupportFragmentManager(),
                            RegisterSuccessFragment.class, "REGISTER", bundle, true);
                } else {
                    // A SUCCESS code with no result body only shows the server message and stays
                    // on this page.
                    PromptManager.showToastCentre(mContext, msg);
                }
            } else {
                PromptManager.showToastCentre(mContext, resp.getResultMsg());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks reach mHandler after the fragment is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (loadingDiag != null) {
            loadingDiag.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired under the same page_name for
        // analytics.
        MobclickAgent.onPageStart(page_name);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(page_name);
    }
}
