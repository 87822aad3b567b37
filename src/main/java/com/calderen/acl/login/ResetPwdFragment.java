/*
 * Drives the reset-password screen. init wires the toolbar back arrow and the confirm button to
 * onClick, and a confirm tap runs doNext, which checks the two entries and passes them to
 * requestData for a POST under ACTION_RESETPWD_ID. The server reply comes back through onSuccess,
 * which acts only on that action id. doNext writes the psw field and onSuccess reads it, so the
 * value saved is whatever was typed at the last confirm tap.
 */
package com.calderen.acl.login;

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
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ThreeDesUtils;

import java.util.Map;

/**
 * 描述：重设密码界面Fragment
 */
public class ResetPwdFragment extends BaseFragment implements View.OnClickListener {
    public static final String RESET_TAG = "RESETPSW";
    /**
     * Request code passed to loadDataPost and compared in onSuccess, so replies tagged with any
     * other action id are ignored.
     */
    public static final int ACTION_RESETPWD_ID = 0x66;

    private ImageView back;
    private TextView toolBarTxt, okBt;
    private EditText firstPwdEt, okPwdEt;
    private String psw, userId;

    @Override
    public void init(View rootView) {
        firstPwdEt = (EditText) rootView.findViewById(R.id.id_resetpwd_first_input);
        okPwdEt = (EditText) rootView.findViewById(R.id.id_resetpwd_ok_input);

        // The back arrow and the title both sit inside the included toolbar view, so they are
        // looked up through that view rather than the root.
        back = (ImageView) rootView.findViewById(R.id.id_resetpwd_title_toolbar)
                .findViewById(R.id.id_login_back);
        toolBarTxt = (TextView) rootView.findViewById(R.id.id_resetpwd_title_toolbar).findViewById(
                R.id.id_toolbar_text);
        toolBarTxt.setText("重置密码");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        okBt = (TextView) rootView.findViewById(R.id.id_resetpwd_bt);
        okBt.setOnClickListener(this);
    }

    @Override
    public int createLayoutId() {
        return R.layout.reset_pwd;
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_resetpwd_bt:
                doNext();
                break;

            // Back pops the host Login activity's fragment stack; the cast requires the fragment
            // to be hosted by Login.
            case R.id.id_login_back:
                ((Login) getActivity()).mFragmentMan.popBackStack();
                break;
            default:
                break;
        }
    }

    private void doNext() {
        // userId is read from the fragment arguments on every tap, so the fragment must be created
        // with a "userId" string argument.
        userId = getArguments().getString("userId");
        psw = firstPwdEt.getText().toString().trim();
        String repsw = okPwdEt.getText().toString().trim();

        // Checks run in order: empty, then format, then match with the confirmation, so at most
        // one toast appears per tap.
        if (TextUtils.isEmpty(psw)) {
            PromptManager.showToastCentre(mContext, "密码不能为空");
        } else {
            // Accepts 6 to 16 characters drawn from digits, letters and the listed symbols. The
            // lookaheads reject entries made only of digits, only of uppercase letters, only of
            // lowercase letters or only of symbols; for example "abcdef" fails and "abc123"
            // passes.
            final String regex = "^(?![0-9]+$)^(?![A-Z]+$)(?![a-z]+$)(?![`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]+$)[0-9A-Za-z[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]]{6,16}$";
            if(!psw.matches(regex)){
                String toastPwd= getResources().getString(R.string.toast_password_description);
                PromptManager.showToast(mContext, toastPwd);
            }else if (!psw.equals(repsw)) {
                PromptManager.showToastCentre(mContext, "密码不一致");
            } else {
                requestData(psw, repsw);
            }
        }
    }

    private void requestData(String psw, String repsw) {
        String method = "pwdFind2Handler";
        JsonObject jsonValue = new JsonObject();
        jsonValue.addProperty("newPwd", psw);
        jsonValue.addProperty("newPwd1", repsw);
        jsonValue.addProperty("userId", userId);

        // The loading dialog is shown before the network check, so the no-network branch must
        // dismiss it before returning.
        mDialog.show(mContext, true);
        if (!NetUtil.checkNet(mContext)) {
            if (mDialog != null) mDialog.dismiss();

            PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
            return;
        }

        loadDataPost(method, jsonValue.toString(), ACTION_RESETPWD_ID);
    }

    @Override
    public void onSuccess(String json, Map<String, String> headers, String url, int actionId) {
        super.onSuccess(json, headers, url, actionId);
        if (mDialog != null) mDialog.dismiss();

        if (json != null) {
            ResponseProto mData = GsonUtils.json2Bean(json, ResponseProto.class);
            String msg = mData.getResultMsg();
            if ("SUCCESS".equals(mData.getResultCode())) {
                if (actionId == ACTION_RESETPWD_ID) {
                    // On success the new password is stored under the "password" preference key,
                    // in the form returned by ThreeDesUtils.desValue. The Login activity then
                    // switches to LoginFragment.
                    SharedPreferencesUtils.saveString(mContext, "password",ThreeDesUtils.desValue(psw) + "");
                    PromptManager.showToastCentre(mContext, msg);
                    ((Login)getActivity()).switchFragment(getActivity().getSupportFragmentManager(), LoginFragment.class, "LOGIN",null,true);
                }
            } else {
                PromptManager.showToastCentre(mContext, msg);
            }
        }
    }
}
