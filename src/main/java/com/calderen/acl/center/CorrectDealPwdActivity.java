/*
 * Changes the user's trade password. On confirm, the three fields are read and checked locally.
 * Only if all checks pass does submitData post a JSON body to "cashPwdUpdateHandler" with action
 * id 27 through loadDataPost, with the reply arriving in onSuccess. The screen closes when the
 * reply names that method with result code SUCCESS, and the server message is shown either way. A
 * hint below the new-password field is visible only while that field has focus.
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

import java.util.Map;

/**
 * 修改交易密码
 *
 */
public class CorrectDealPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back;
    private Button confirmBt;
    private EditText orignalEt;
    private EditText newEt;
    private EditText confirmEt;
    private TextView outTip;
    private String orignalPwd;
    private String newPwd;
    private String confirmPwd;
    /**
     * Written only in onSuccess from the reply. submitData uses a local variable of the same name
     * instead.
     */
    private String method;
    /**
     * Created in init before any submit can happen. It is shown in submitData and dismissed when
     * offline, on any reply, and on destroy.
     */
    private LoadingDialogUtil loadingDiag;
    private TextView txt_title;

    @Override
    public int createViewId() {
        return R.layout.y_correct_dealpwd;
    }

    @Override
    public void init() {
        initView();
        loadingDiag = new LoadingDialogUtil();
        setListener();
        initData();
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("修改交易密码");
        outTip = (TextView) findViewById(R.id.id_correct_dealpwd_input_tip);

        orignalEt = (EditText) findViewById(R.id.correct_dealpwd_origanl_et);
        newEt = (EditText) findViewById(R.id.correct_dealpwd_new_et);
        confirmEt = (EditText) findViewById(R.id.correct_dealpwd_confirm_et);
        back = (ImageButton) findViewById(R.id.imgbtn_left);
        confirmBt = (Button) findViewById(R.id.correct_dealpwd_confirm_bt);
    }

    private void initData() {
        // The hint appears on focus and hides with GONE on blur, so it takes no space while
        // hidden.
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
        case R.id.correct_dealpwd_confirm_bt:
            // Trimming means input made only of spaces counts as empty, and edge spaces never
            // reach the server.
            orignalPwd = orignalEt.getText().toString().trim();
            newPwd = newEt.getText().toString().trim();
            confirmPwd = confirmEt.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(orignalPwd)) {
                PromptManager.showToast(this, "输入内容不能为空");
                return;
            }
            // 必须是字母、数字、符号中至少任意两种组合
            String regex = "^(?![0-9]+$)^(?![A-Z]+$)(?![a-z]+$)(?![`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]+$)[0-9A-Za-z[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]]{8,16}$";
            if (TextUtils.isEmpty(orignalPwd)) {
                PromptManager.showToast(this, "原密码不能为空");
                return;
            } else if (!newPwd.matches(regex)) {
                String toastNewPwd = this.getResources().getString(R.string.toast_correct_dealpassword_new_description);
                PromptManager.showToast(this, toastNewPwd);
                return;
            } else if (!newPwd.equals(confirmPwd)) {
                PromptManager.showToast(this, "确认密码与新密码不一致");
                return;
            }

            // 提交
            submitData();
            break;

        default:
            break;
        }
    }

    private void submitData() {
        // The user id is read directly, so a current user must exist when this runs.
        String method = "cashPwdUpdateHandler";
        JsonObject mjsonValue = new JsonObject();
        mjsonValue.addProperty("userId", App.getInstance().getCurUser().getId());
        mjsonValue.addProperty("oldCashPwd", orignalPwd);
        mjsonValue.addProperty("newCashPwd", newPwd);
        mjsonValue.addProperty("newCashPwd1", confirmPwd);
        // The dialog is shown before the connectivity check, so the offline branch has to dismiss
        // it itself.
        loadingDiag.show(this, true);
        if (!NetUtil.checkNet(this)) {
            if (loadingDiag != null) {
                loadingDiag.dismiss();
            }
            PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
        } else {
            // Action id 27 is passed along with the request; onSuccess does not branch on it.
            loadDataPost(method, mjsonValue.toString(), 27);
        }
    }

    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
        // A null reply skips parsing, but the dialog is still dismissed below.
        if (jsonResult != null) {
            ResponseProto msg = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
            method = msg.getMethod();
            String msgText = msg.getResultMsg();
            if ("cashPwdUpdateHandler".equals(method) && "SUCCESS".equals(msg.getResultCode())) {
                finish();
            }
            // The toast follows finish, so the server message appears on success and failure
            // alike.
            PromptManager.showToastCentre(this, msgText);
        }
        if (loadingDiag != null) {
            loadingDiag.dismiss();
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
