/*
 * Changes the login password using the same flow as the trade-password screen, but with endpoint
 * "pwdUpdateHandler", action id 31, and a 6-to-16 character rule that also applies to the original
 * password. On success it stores an encoded copy of the new password under "password" in
 * SharedPreferences, shows the server message and closes. On any other reply it only shows the
 * message. A hint under the new-password field is visible while that field has focus.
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
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ThreeDesUtils;

import java.util.Map;

/**
 * 修改登录密码
 */
public class CorrectLoginPwdActivity extends BaseActivity implements View.OnClickListener {
    private final String page_name = "CorrectLoginPwdActivity";
    private ImageButton back;
    private Button confirmBt;
    private EditText orignalEt;
    private EditText newEt;
    private EditText confirmEt;
    private TextView outTip;
    private TextView title;
    private String orignalPwd;
    private String newPwd;
    private String confirmPwd;
    private LoadingDialogUtil loadingDiag;


    @Override
    public int createViewId() {
        return R.layout.y_correct_loginpwd_activity;
    }

    @Override
    public void init() {
        initViews();
        setListener();
    }

    private void initViews() {
        // The loading dialog is created here, so initViews must run before any submit.
        loadingDiag = new LoadingDialogUtil();
        title = (TextView) findViewById(R.id.txt_title);
        title.setText("修改密码");
        outTip = (TextView) findViewById(R.id.id_correct_loginpwd_input_tip);
        confirmBt = (Button) findViewById(R.id.correct_loginpwd_confirm_bt);
        back = (ImageButton) findViewById(R.id.imgbtn_left);
        orignalEt = (EditText) findViewById(R.id.correct_loginpwd_origanl_et);
        newEt = (EditText) findViewById(R.id.correct_loginpwd_new_et);
        confirmEt = (EditText) findViewById(R.id.correct_loginpwd_confirm_et);
        // The hint appears on focus and hides with GONE on blur.
        newEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    outTip.setVisibility(View.VISIBLE);
                } else {
                    outTip.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setListener() {
        back.setOnClickListener(this);
        confirmBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.correct_loginpwd_confirm_bt:
                // Trimming means input made only of spaces counts as empty.
                orignalPwd = orignalEt.getText().toString().trim();
                newPwd = newEt.getText().toString().trim();
                confirmPwd = confirmEt.getText().toString().trim();
                if (TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(orignalPwd)) {
                    PromptManager.showToast(this, "输入内容不能为空");
                    return;
                }

                // 必须是字母、数字、符号中至少任意两种组合
                String regex = "^(?![0-9]+$)^(?![A-Z]+$)(?![a-z]+$)(?![`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]+$)[0-9A-Za-z[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]]{6,16}$";

                // The original password is checked against the same rule, so one outside it is
                // refused locally before any request is made.
                if (!orignalPwd.matches(regex)) {
                    String toastOrignalPwd = this.getResources().getString(R.string.toast_correct_loginpassword_orignal_description);
                    PromptManager.showToast(this, toastOrignalPwd);
                    return;
                } else if (!newPwd.matches(regex)) {
                    String toastNewPwd = this.getResources().getString(R.string.toast_correct_loginpassword_new_description);
                    PromptManager.showToast(this, toastNewPwd);
                    return;
                } else if (!newPwd.equals(confirmPwd)) {
                    PromptManager.showToast(this, "确认密码与新密码不一致");
                    return;
                }

                submitData(); // 提交
                break;

            default:
                break;
        }
    }

    private void submitData() {
        String method = "pwdUpdateHandler";
        JsonObject mjsonValue = new JsonObject();
        // The user id is read directly, so a current user must exist here.
        mjsonValue.addProperty("userId", App.getInstance().getCurUser().getId());
        mjsonValue.addProperty("oldPwd", orignalPwd);
        mjsonValue.addProperty("newPwd", newPwd);
        mjsonValue.addProperty("newPwd1", confirmPwd);
        // The dialog is shown before the connectivity check, so the offline branch dismisses it.
        loadingDiag.show(this, true);
        if (!NetUtil.checkNet(this)) {
            if (loadingDiag != null) {
                loadingDiag.dismiss();
            }
            PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
        } else {
            // Action id 31 goes with the request; onSuccess does not branch on it.
            loadDataPost(method, mjsonValue.toString(), 31);
        }

    }

    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {

        // Parsing and dismissing the dialog happen only when the reply is non-null.
        if (jsonResult != null) {
            ResponseProto msg = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
            if (loadingDiag != null) {
                loadingDiag.dismiss();
            }
            String msgText = msg.getResultMsg();
            if ("pwdUpdateHandler".equals(msg.getMethod()) && "SUCCESS".equals(msg.getResultCode())) {
                // The newPwd field still holds the value from the click that sent the request.
                // Concatenating "" turns the desValue result into a String, so a null result would
                // be stored as the text "null".
                SharedPreferencesUtils.saveString(App.getInstance(), "password", ThreeDesUtils.desValue(newPwd) + "");
                // Toasts here use the App instance as their context rather than this activity.
                PromptManager.showToastCentre(App.getInstance(), msgText);
                finish();
            }else {
                PromptManager.showToastCentre(App.getInstance(), msgText);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the screen closes while a request is still pending.
        if (loadingDiag != null) {
            loadingDiag.dismiss();
        }
    }


}
