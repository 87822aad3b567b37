/*
 * Two-stage phone login form. In the first stage only the phone field shows, with the button
 * labelled "下一步"; pressing it posts verifyColumnRequestHandler. A SUCCESS reply moves to
 * RegisterIdentifiyCodeFragment with the number, and any other reply switches the form to the
 * password stage, labelling both title and button "登录". In that stage the button posts
 * loginRequestHandler, and a successful login saves the user to shared preferences and App, may
 * open gesture-password setup, and closes the activity. The button and title labels serve as the
 * stage state: login() and the back button both read them.
 */
package com.calderen.acl.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.center.ICreateGesturePasswordActivity;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.AclDialog;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LockScreenState;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ThreeDesUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment {
    public static final String LOGIN_TAG = "LOGIN";
    private ImageButton back;// 返回
    private TextView regeditBt;// 注册
    private TextView findPwdBt;// 重置密码
    private EditText id_login_tel_input, id_login_psw_input;
    private CheckBox checkBox;// 是否隐藏密码
    private TextView id_login_bt;
    private ImageView id_login_head,clear_num;
    private TextView y_homepage_title_invest_tv;
    private LinearLayout lay_phone_num,lay_password_num;
    private String phonenumber, password;
    /**
     * Read from the "invest" argument set by Login.initFragment; when true, a successful login
     * does not move MainActivity to card 2.
     */
    private boolean isInvest=false;
    @Override
    public void init(View view) {
        Bundle bundle=getArguments();
        if(null!=bundle){
            isInvest=bundle.getBoolean("invest");
        }
        y_homepage_title_invest_tv= (TextView) view.findViewById(R.id.y_homepage_title_invest_tv);
        lay_phone_num= (LinearLayout) view.findViewById(R.id.lay_phone_num);
        lay_password_num= (LinearLayout) view.findViewById(R.id.lay_password_num);
        clear_num= (ImageView) view.findViewById(R.id.clear_num);
        clear_num.setOnClickListener(listener);
        id_login_head= (ImageView) view.findViewById(R.id.id_login_head);
        back = (ImageButton) view.findViewById(R.id.id_login_imgbtn_back);
        regeditBt = (TextView)view.findViewById(R.id.id_login_regedit);
        findPwdBt = (TextView)view.findViewById(R.id.id_login_find_psw);
        id_login_tel_input = (EditText)view.findViewById(R.id.id_login_tel_input);
        // The watcher enables or disables the login button and the clear icon as the phone field
        // changes.
        id_login_tel_input.addTextChangedListener(watcher);
        id_login_psw_input = (EditText)view.findViewById(R.id.id_login_psw_input);
        id_login_bt = (TextView)view.findViewById(R.id.id_login_button);
        checkBox = (CheckBox) view.findViewById(R.id.id_login_show_psw);
        id_login_bt.setOnClickListener(listener);
        findPwdBt.setOnClickListener(listener);
        back.setOnClickListener(listener);
        regeditBt.setOnClickListener(listener);
        // Checked shows the password as plain text; unchecked masks it again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    id_login_psw_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    id_login_psw_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }
    @Override
    public int createLayoutId() {
        return R.layout.y_login;
    }
    @Override
    protected void onUserVisible() {
    }
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Empty phone field: hide the clear icon, use the idle background and make the login
            // button unclickable; any text reverses all three.
            if (charSequence.length() == 0&&TextUtils.isEmpty(charSequence)) {
                clear_num.setVisibility(View.GONE);
                id_login_bt.setBackgroundResource(R.drawable.login_1);
                id_login_bt.setTextColor(getResources().getColor(R.color.white));
                id_login_bt.setClickable(false);
            } else {
                clear_num.setVisibility(View.VISIBLE);
                id_login_bt.setBackgroundResource(R.drawable.invest_btn_img);
                id_login_bt.setTextColor(getResources().getColor(R.color.tx_font_color1));
                id_login_bt.setClickable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * One listener for registration, login, find-password, back and clear, dispatched by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_login_regedit:
                    ((Login) getActivity()).switchFragment(((Login) mContext).getSupportFragmentManager(),
                            RegisterIdentifiyCodeFragment.class, "REGISTER_IDENTIFYCODE", null, true);
                    break;
                case R.id.id_login_button:
                    // Hides the keyboard through the static Login.instance before submitting.
                    Login.instance.hideSoftInputView();
                    login();
                    break;
                case R.id.id_login_find_psw:
                    ((Login) getActivity()).switchFragment(((Login) mContext).getSupportFragmentManager(),
                            FindAuthCodeFragment.class, FindAuthCodeFragment.FRAG_TAG, null, true);
                    break;
                case R.id.id_login_imgbtn_back: //返回按钮
                    // A title of "登录" means the password stage is showing, so back returns to the
                    // phone stage; in the phone stage back closes the activity and refreshes
                    // MainActivity's current tab.
                    if(y_homepage_title_invest_tv.getText().equals("登录")){
                        y_homepage_title_invest_tv.setText("注册或登录");
                        id_login_bt.setText("下一步");
                        id_login_head.setVisibility(View.VISIBLE);
                        lay_phone_num.setVisibility(View.VISIBLE);
                        lay_password_num.setVisibility(View.GONE);
                    }else {
                        Login.instance.finish();
                        if(MainActivity.instance!=null)
                        MainActivity.instance.initCardForIndex(MainActivity.curPosition);
                    }
                    break;
                case R.id.clear_num:
                    // Clearing the field fires the watcher, which disables the login button again.
                    id_login_tel_input.setText("");
                    break;
            }

        }
    };

    /**
     * 登录操作
     */
    private void login() {
        // The phone number is trimmed but the password is taken as typed.
        phonenumber = id_login_tel_input.getText().toString().trim();
        password = id_login_psw_input.getText().toString();
        // An empty number returns silently, with no toast.
        if (TextUtils.isEmpty(phonenumber)) {
            return;
        }
        if (phonenumber.length() != 11) {
            PromptManager.showToast(mContext, "请输入正确的手机号");
        } else {
            // The button label selects the stage: "登录" submits the password, and any other label
            // checks the phone number first.
            if (id_login_bt.getText().equals("登录")) {
                if (TextUtils.isEmpty(password)) {
                    PromptManager.showToast(mContext, "请输入登录密码");
                } else {
                    // The dialog is shown before the network check, so the offline branch
                    // dismisses it.
                    mDialog.show(mContext, true);
                    if (!NetUtil.checkNet(mContext)) {
                        if(mDialog!=null)
                            mDialog.dismiss();
                        PromptManager.showToast(mContext, "网络出现异常,请稍后重试");
                    } else {
                        JsonObject parameter = new JsonObject();
                        parameter.addProperty("username", phonenumber);
                        parameter.addProperty("password", password);
                        // authCode and havePwd are sent as empty strings on a password login.
                        parameter.addProperty("authCode", "");
                        parameter.addProperty("havePwd", "");
                        // Action id 1; onSuccess dispatches on the method name in the reply, not
                        // on this id.
                        loadDataPost("loginRequestHandler", parameter.toString(),
                                1);
                    }
                }
            }else {
                checkPhoneNum();
            }
        }
    }

    /**
     * 检测手机号码
     */
    private void checkPhoneNum() {
        mDialog.show(mContext, true);
        if (!NetUtil.checkNet(mContext)) {
            if(mDialog!=null){
                mDialog.dismiss();
            }
            PromptManager.showToast(mContext, "网络出现异常,请稍后重试");
        } else {
            JsonObject parameter = new JsonObject();
            parameter.addProperty("mobileNumber", phonenumber);
            // Action id 48 for the number check; the reply is again matched by its method name.
            loadDataPost("verifyColumnRequestHandler", parameter.toString(),
                    48);
        }
    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
        // The reply's method field chooses the branch: loginRequestHandler or
        // verifyColumnRequestHandler.
        ResponseProto responseProto = new ResponseProto();
        responseProto = GsonUtils.json2Bean(response,
                ResponseProto.class);
        String responMethod = responseProto.getMethod();
        String resultCode = responseProto.getResultCode();
        String resultJson = responseProto.getResult();
        mDialog.dismiss();
        if ("loginRequestHandler".equals(responMethod)) {
            if ("SUCCESS".equals(responseProto.getResultCode())) {
                if (resultJson != null) {
                    try {
                        User user = GsonUtils.json2Bean(resultJson,User.class);
                        SharedPreferencesUtils.saveString(mContext,"phoneNumber",phonenumber);
                        SharedPreferencesUtils.saveString(mContext,"username",user.getUsername());
                        // The saved password is the string returned by
                        // ThreeDesUtils.desValue(password), not the typed text.
                        SharedPreferencesUtils.saveString(mContext,"password",""+ThreeDesUtils.desValue(password));
                        SharedPreferencesUtils.saveString(mContext,"user",resultJson);
                        String photoUrl = user.getPhoto();
                        if(photoUrl!=null){
                            SharedPreferencesUtils.saveString(mContext,"photoUrl",photoUrl);
                        }
                        App.getInstance().setCurUser(user);
                        // Gesture setup opens only when no pattern is saved, a user is set and the
                        // lock state is not FORGET_LOGIN; the state becomes
                        // LOGINSUCESS_BUT_NONE_DO and any old lock is cleared first.
                        if(!App.getInstance().getLockPatternUtils().savedPatternExists()
                                &&App.getInstance().getCurUser() != null
                                && App.lockScreenState != LockScreenState.FORGET_LOGIN){
                            App.lockScreenState=LockScreenState.LOGINSUCESS_BUT_NONE_DO;
                            App.getInstance().getLockPatternUtils().clearLock();
                            Intent intent = new Intent();
                            intent.setClass(mContext,
                                    ICreateGesturePasswordActivity.class);
                            startActivity(intent);
                        }
                        // Moves MainActivity to card 2 unless the login was started with "invest"
                        // set.
                        if(null!=MainActivity.instance&&!isInvest)
                            MainActivity.instance.initCardForIndex(2);
                        ((Login) mContext).finish();
                    } catch (Exception e) {
                        // Any exception while saving is only printed, and the activity then stays
                        // open.
                        e.printStackTrace();
                    }
                }
            } else if (resultCode.equals("PASSWORD_FAIL")) {
                // For PASSWORD_FAIL, an "isFreeze" value of "true" in the result JSON opens an
                // AclDialog with the server message; any other value just toasts it.
                try {
                    String string = new JSONObject(resultJson).getString("isFreeze");
                    if (string.equals("true")) {
                        AclDialog.showAclDialog(mContext, "温馨提示", responseProto.getResultMsg(), "loginerror", true);
                    } else {
                        if (responseProto.getResultMsg() != null) {
                            PromptManager.showToastCentre(mContext, responseProto.getResultMsg());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (responseProto.getResultMsg() != null) {
                    PromptManager.showToastCentre(mContext, responseProto.getResultMsg());
                }
            }
        } else if ("verifyColumnRequestHandler".equals(responMethod)) {
            // A SUCCESS reply sends the user to registration with the number under "phoneNum".
            if ("SUCCESS".equals(responseProto.getResultCode())) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("phoneNum", phonenumber);
                ((Login) getActivity()).switchFragment(((Login) mContext).getSupportFragmentManager(),
                        RegisterIdentifiyCodeFragment.class, "REGISTER_IDENTIFYCODE", bundle1, true);
            } else {
                // Any other reply switches to the password stage; these "登录" labels are what
                // login() and the back button test.
                y_homepage_title_invest_tv.setText("登录");
                id_login_bt.setText("登录");
                id_login_head.setVisibility(View.GONE);
                lay_phone_num.setVisibility(View.GONE);
                lay_password_num.setVisibility(View.VISIBLE);
            }
        }
    }

}
