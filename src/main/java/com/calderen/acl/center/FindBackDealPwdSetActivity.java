/*
 * Second step of recovering the trade password. The user types the new password twice; it is
 * checked locally, then sent through `cashPwdFind2Handler` along with the current user's id. On
 * server SUCCESS the screen closes itself and the first step. While the first field has focus, a
 * tip describing the password rule is shown.
 */
package com.calderen.acl.center;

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
 * <p>功能: 忘记交易密码设置新密码
 */
public class FindBackDealPwdSetActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton back;
    private EditText pswEt,rePswEt;
    private String psw,repsw;
    private Button conFirmBt;
    private User user;
    private String userId;
    private LoadingDialogUtil loadingDiag;
    private String method;
    private TextView outTip;

    @Override
    public int createViewId() {
        return R.layout.y_findback_dealpwd_setpwd;
    }

    @Override
    public void init() {
        initView();
        loadingDiag = new LoadingDialogUtil();
        initData();

    }

    private void initView(){
        pswEt=(EditText)findViewById(R.id.findback_dealpwd_set_psw_input);
        rePswEt=(EditText)findViewById(R.id.findback_dealpwd_set_repsw_input);
        conFirmBt=(Button)findViewById(R.id.findback_dealpwd_set_confirm_button);
        back=(ImageButton)findViewById(R.id.findback_dealpwd_set_imgbtn_back);
        outTip = (TextView)findViewById(R.id.id_resetnewpsw_input_tip);
    }

    private void initData(){
        conFirmBt.setOnClickListener(this);
        back.setOnClickListener(this);

        // The current user comes from the app singleton; its id is the only account identifier
        // sent with the new password.
        user=App.getInstance().getCurUser();

        // The rule tip is visible only while the first password field has focus and hides again
        // when focus leaves it.
        pswEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    outTip.setVisibility(View.VISIBLE);
                }else{
                    outTip.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.findback_dealpwd_set_imgbtn_back:
                finish();
                break;
            case R.id.findback_dealpwd_set_confirm_button:
                doNext();
                break;
        }
    }

    private void doNext(){
        psw=pswEt.getText().toString().trim();
        repsw=rePswEt.getText().toString().trim();

        // Checks run in order (empty, pattern, confirmation mismatch), and the first failure shows
        // its toast and stops.
        if(TextUtils.isEmpty(psw)) {
            PromptManager.showToastCentre(FindBackDealPwdSetActivity.this, "密码不能为空");
        // 8-16位，不能只由数字、大写字母、小写字母或符号中的一类组成
        }else if(!psw.matches("^(?![0-9]+$)^(?![A-Z]+$)(?![a-z]+$)(?![`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]+$)[0-9A-Za-z[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]]{8,16}$")){
            // Reached when the pattern fails, for example "12345678" (digits only) or a
            // 7-character entry; "abc12345" passes.
            String toastPwd = getResources().getString(R.string.toast_setdealpwd_dealpassword_description);
            PromptManager.showToast(FindBackDealPwdSetActivity.this, toastPwd);
        }else if(!psw.equals(repsw)){
            PromptManager.showToastCentre(FindBackDealPwdSetActivity.this,"两次输入不一致");
        }else{
            requestData(psw,repsw);
        }
    }

    /**
     * Only the user id and the two password entries are sent; the phone and SMS code from the
     * previous step are not resent.
     */
    private void requestData(String psw,String repsw){
        String method="cashPwdFind2Handler";
        JsonObject jsonValue=new JsonObject();
        jsonValue.addProperty("newCashPwd",psw);
        jsonValue.addProperty("newCashPwd1",repsw);
        jsonValue.addProperty("userId", user.getId());
        // The dialog opens before the network check and is closed right away when offline.
        loadingDiag.show(FindBackDealPwdSetActivity.this, true);
        if (!NetUtil.checkNet(FindBackDealPwdSetActivity.this)) {
            if (loadingDiag != null)
                loadingDiag.dismiss();
            PromptManager.showToast(FindBackDealPwdSetActivity.this, "无法连接服务器，请检查网络或返回重试");
        }else {
            // Action id 29; the reply is matched in `onSuccess` by the echoed method name.
            loadDataPost(method, jsonValue.toString(), 29);
        }
    }

    @Override
    public void onSuccess(String jsonResult, final Map<String, String> headersMap, String url, int actionId) {
        if ( jsonResult != null) {
            ResponseProto responseProto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
            method = responseProto.getMethod();

            // Replies for any other method are ignored, and the dialog stays open for them.
            if ("cashPwdFind2Handler".equals(method)) {
                if (loadingDiag != null)
                    loadingDiag.dismiss();
                // The server's message is shown on both success and failure.
                String msg = responseProto.getResultMsg();
                if ("SUCCESS".equals(responseProto.getResultCode())) {
                    PromptManager.showToastCentre(FindBackDealPwdSetActivity.this, msg);

                    // Closing both screens returns the user to wherever the recovery flow was
                    // started from.
                    finish();
                    if(FindBackDealPwdActivity.instance!=null)
                        FindBackDealPwdActivity.instance.finish();
                } else {
                    PromptManager.showToastCentre(FindBackDealPwdSetActivity.this, msg);
                }
            }
        }
    }


    /**
     * Closes the loading dialog if a request is still pending when the screen is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        if(loadingDiag!=null)
            loadingDiag.dismiss();
    }
}
