/*
 * First step of recovering the trade password. The user enters a phone number, requests an SMS
 * code, then submits phone and code; a server SUCCESS opens `FindBackDealPwdSetActivity`. Both
 * requests go out through `loadDataPost` and come back in `onSuccess`, which branches on the
 * method name echoed in the response. A 60-second resend countdown is shared between a background
 * thread, which posts a tick each second while `flag` is true, and `handler`, which decrements
 * `timerNumber`, updates the button and clears `flag` at zero. The static `instance` lets the next
 * screen close this one.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.Map;

/**
 * <p> 功能: 忘记交易密码
 */
public class FindBackDealPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in `init` and cleared in `onDestroy`; `FindBackDealPwdSetActivity` finishes this screen
     * through it after a successful reset.
     */
    public static FindBackDealPwdActivity instance = null;
    private EditText telInputEt, codeInputEt;
    private Button sendCodeBt, nextBt;
    private ImageButton back;
    private User user;
    private String method;
    private String userTel,telCode;
    private TextView txt_title;
    private LoadingDialogUtil loadingDiag;
    /**
     * Seconds left before another code may be requested; 0 means idle, and any value from 1 to 60
     * means a countdown is running.
     */
    private int timerNumber=0;
    /**
     * Keeps the countdown thread looping; only the handler clears it, once the count reaches zero.
     */
    protected boolean flag=false;

    @Override
    public int createViewId() {
        return R.layout.y_findback_dealpwd;
    }

    @Override
    public void init() {
        instance = this;

        initVeiw();
        loadingDiag = new LoadingDialogUtil();
        initData();

    }

    private void initVeiw(){
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("找回交易密码");

        back = (ImageButton) findViewById(R.id.imgbtn_left);
        telInputEt=(EditText)findViewById(R.id.findback_dealpwd_tel_input);
        codeInputEt=(EditText)findViewById(R.id.findback_dealpwd_code_input);
        nextBt=(Button)findViewById(R.id.findback_dealpwd_next_button);
        sendCodeBt=(Button)findViewById(R.id.findback_dealpwd_send_code_bt);
    }

    private void initData(){
        user= App.getInstance().getCurUser();
        nextBt.setOnClickListener(this);
        sendCodeBt.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.findback_dealpwd_send_code_bt:
                sendCode();
                break;
            case R.id.findback_dealpwd_next_button:
                doNext();
                break;
        }
    }

    private void sendCode(){
        // Unlike `doNext`, the text here is not trimmed, and only its length is checked: it must
        // be exactly 11 characters.
        userTel=telInputEt.getText().toString();

        if(TextUtils.isEmpty(userTel)||userTel.length()!=11){
            PromptManager.showToastCentre(FindBackDealPwdActivity.this,"手机号格式有误");
        }else{
            requestTelCode();
        }
    }

    private void doNext(){
        // Checks run in order (empty phone, length not 11, empty code), and the first failure
        // shows its toast and stops.
        userTel = telInputEt.getText().toString().trim();
        telCode = codeInputEt.getText().toString().trim();

        if(TextUtils.isEmpty(userTel)){
            PromptManager.showToastCentre(FindBackDealPwdActivity.this,"手机号不能为空");
        }else if(userTel.length()!=11){
            PromptManager.showToastCentre(FindBackDealPwdActivity.this,"手机号格式有误");
        }else if(TextUtils.isEmpty(telCode)){
            PromptManager.showToastCentre(FindBackDealPwdActivity.this,"验证码不能为空");
        }else{
            requestData();
        }
    }

    private void requestTelCode(){

        // A new request starts only when idle. `timerNumber` becomes 60, the thread's first tick
        // turns it into 59, and it reaches 0 after about a minute. While 1–59 seconds remain, a
        // taps only shows the remaining time.
        if(timerNumber==0) {
            flag = true;
            timerNumber = 60;
            timerUpdate();
            String method = "smsRequestHandler";
            JsonObject jsonValue = new JsonObject();
            jsonValue.addProperty("phone", userTel);
            jsonValue.addProperty("op","findCahsPwd");//用于找回交易密码
            jsonValue.addProperty("userId", user.getId());

            // The button is disabled and the countdown started before the network check, so both
            // stay in effect even when the check below fails.
            sendCodeBt.setClickable(false);

            if (!NetUtil.checkNet(FindBackDealPwdActivity.this)) {
                if (loadingDiag != null)
                    loadingDiag.dismiss();
                PromptManager.showToast(FindBackDealPwdActivity.this, "无法连接服务器，请检查网络或返回重试");
            } else {
                // Action id 25 is passed along, but `onSuccess` tells the replies apart by the
                // echoed method name.
                loadDataPost(method, jsonValue.toString(), 25);
            }
        }else if(timerNumber>0&&timerNumber<60){
            PromptManager.showToast(FindBackDealPwdActivity.this, timerNumber+"s后重试");
        }
    }

    private void requestData(){
        String method="cashPwdFindHandler";
        JsonObject jsonValue=new JsonObject();
        jsonValue.addProperty("phone",userTel);
        jsonValue.addProperty("code",telCode);
        jsonValue.addProperty("userId", user.getId());
        // The loading dialog opens before the network check; it is closed right away when offline,
        // otherwise in `onSuccess`.
        loadingDiag.show(FindBackDealPwdActivity.this, true);
        if (!NetUtil.checkNet(FindBackDealPwdActivity.this)) {
            if (loadingDiag != null)
                loadingDiag.dismiss();
            PromptManager.showToast(FindBackDealPwdActivity.this, "无法连接服务器，请检查网络或返回重试");
        }else {
            loadDataPost(method, jsonValue.toString(), 28);
        }
    }


    @Override
    public void onSuccess(String jsonResult, final Map<String, String> headersMap, String url, int actionId) {
        // A null body is ignored. Otherwise the response's method field decides which branch
        // handles it.
        if ( jsonResult!=null) {
            ResponseProto responseProto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
            method = responseProto.getMethod();

            // A successful SMS request shows nothing; a failure shows the server message, and in
            // both cases the countdown keeps running.
            if ("smsRequestHandler".equals(method)) {
                if (!"SUCCESS".equals(responseProto.getResultCode())) {

                    PromptManager.showToast(FindBackDealPwdActivity.this,responseProto.getResultMsg());
                }
            }else if("cashPwdFindHandler".equals(method)){
                // Only the code-verification request opened the loading dialog, so only this
                // branch closes it.
                if(loadingDiag!=null)
                    loadingDiag.dismiss();
                if("SUCCESS".equals(responseProto.getResultCode())){
                    // This screen stays on the back stack; the next screen finishes it through
                    // `instance` once the new password is saved.
                    startActivity(new Intent(FindBackDealPwdActivity.this, FindBackDealPwdSetActivity.class));
                }else{
                    PromptManager.showToast(FindBackDealPwdActivity.this,responseProto.getResultMsg());
                }
            }
        }
    }


        @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        // Closes a dialog still showing if the activity is destroyed while a request is pending.
        if(loadingDiag!=null)
            loadingDiag.dismiss();
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and the button updates run there.
     */
    Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each tick removes one second and shows it; the first tick after starting
                    // shows 59.
                    timerNumber--;
                    sendCodeBt.setText("(" + timerNumber + "s)后重新发送");

                    // At zero the thread's loop ends after its current sleep, and the button label
                    // and clickability are restored.
                    if(timerNumber<=0) {
                        flag=false;
                        sendCodeBt.setText("重新发送");
                        sendCodeBt.setClickable(true);
                    }
                    break;
            }
        };
    };

    public void timerUpdate(){
        // The background thread only sends message 1 and sleeps a second; all state and view
        // changes happen in `handler`.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag) {
                    handler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
