/*
 * Shows the account's security settings screen: each time it is shown it reads the current user
 * from App, fills status text and green or red marks for real name, phone, email, trade password
 * and gesture pattern, and computes a low, medium or high rank from four of those. One shared
 * click listener sends each row to its setup or change screen, sometimes after a network check or
 * a choice dialog. Before the gesture pattern can be changed, the user must enter the login
 * password, which is checked against the value kept in shared preferences. On leaving, the center
 * fragment is told to refresh its own safety level.
 */
package com.calderen.acl.center;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.User;
import com.calderen.acl.utils.LockScreenState;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ThreeDesUtils;

public class SafetyAuthenActivity extends BaseActivity {
    private ImageButton backIb;
    private TextView rankTv; //安全等级
    private TextView rankRemindTv; //安全等级提醒
    private RelativeLayout realNameRl; //实名认证
    private ImageView realNameRemindIv;
    private TextView realNameRemindTv;
    private RelativeLayout realPhoneRl;
    private ImageView realPhoneRemindIv;
    private TextView realPhoneRemindTv;
    private RelativeLayout dealPwdRl;
    private ImageView dealPwdRemindIv;
    private TextView dealPwdRemindTv;
    private RelativeLayout updatePwdRl;
    private RelativeLayout shoushiPwdRl;
    private TextView shoushiPwdRemindTv;
    private RelativeLayout y_safe_mail_rl;
    private ImageView y_safe_mail_remind_iv;
    private TextView y_safe_mail_remind_tv;
    private ImageView y_safe_realname_arrow_iv;
    /**
     * Static handle that the listener uses as its Context and that other screens can reach; it is
     * set in init and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static SafetyAuthenActivity instance = null;
    private AlertDialog alertdealDialog;
    /**
     * Re-read from App on every initData call, so it always reflects the latest user object rather
     * than the one present at creation.
     */
    private User curUser;
    private TextView title;
    private AlertDialog loginPwdDialog;
    @Override
    public int createViewId() {
        return R.layout.y_safety_authentication;
    }

    @Override
    public void init() {
        instance = this;
        // Views must be looked up before initData runs, because initData writes into every remind
        // view and would fail on unassigned fields.
        initViews();
        initData();
    }

    /**
     * Rebuilds every status row and the rank from the user held by App; it runs from init and
     * again from onResume, so changes made in child screens show up when the user comes back.
     */
    private void initData(){
        curUser = App.getInstance().getCurUser();
        String userRealName = curUser.getRealname();
        if (!TextUtils.isEmpty(curUser.getCashPassword())) {
            dealPwdRemindTv.setText("已设置，点击修改");
            dealPwdRemindIv.setBackgroundResource(R.drawable.right_green);
        }else {
            dealPwdRemindTv.setText("未设置，点击设置");
            dealPwdRemindIv.setBackgroundResource(R.drawable.wrong_red);
        }
        if(!TextUtils.isEmpty(userRealName)){
            realNameRemindTv.setText(NumberFormatUtil.showLastNameWithXing(userRealName));
            realNameRemindIv.setBackgroundResource(R.drawable.right_green);
            y_safe_realname_arrow_iv.setVisibility(View.INVISIBLE);
        }else {
            realNameRemindTv.setText("未认证");
            realNameRemindIv.setBackgroundResource(R.drawable.wrong_red);
            y_safe_realname_arrow_iv.setVisibility(View.VISIBLE);
        }
        // A mobile number stored as the literal text "null" counts the same as an empty one and is
        // shown as not verified.
        if (!TextUtils.isEmpty(curUser.getMobileNumber())&&!curUser.getMobileNumber().equals("null")) {
            realPhoneRemindTv.setText(NumberFormatUtil.hidePhoneNumber(curUser.getMobileNumber()));
            realPhoneRemindIv.setBackgroundResource(R.drawable.right_green);
        }else {
            realPhoneRemindTv.setText("未认证");
            realPhoneRemindIv.setBackgroundResource(R.drawable.wrong_red);
        }
        // Gesture state comes from the saved lock pattern, not from the user object, so it can
        // differ per device for the same account.
        if (App.getInstance().getLockPatternUtils().savedPatternExists()) {
            shoushiPwdRemindTv.setText("已设置，点击修改");
        } else {
            shoushiPwdRemindTv.setText("未设置，点击设置");
        }
        String mail = curUser.getEmail();
        if (TextUtils.isEmpty(mail)) {
            y_safe_mail_remind_tv.setText("未认证");
            y_safe_mail_remind_iv.setBackgroundResource(R.drawable.wrong_red);
        } else {
            y_safe_mail_remind_tv.setText(NumberFormatUtil.hideMail(mail));
            y_safe_mail_remind_iv.setBackgroundResource(R.drawable.right_green);
        }
        // The phone number does not affect the rank. For example, with a real name, a trade
        // password, a saved pattern and no email, the rank is 中; adding an email makes it 高.
        String rankStr = getRankStr(userRealName,curUser.getCashPassword(),App.getInstance().getLockPatternUtils().savedPatternExists(),mail);
        rankTv.setText(rankStr);
        // getRankStr only returns these three values, so exactly one branch sets the color and the
        // hint on every call.
        if ("低".equals(rankStr)) {
            rankTv.setTextColor(getResources().getColor(R.color.text_orange));
            rankRemindTv.setText("  建议立即完善资料");
        } else if ("中".equals(rankStr)) {
            rankTv.setTextColor(getResources().getColor(R.color.yx_text_orangeFFFF9000));
            rankRemindTv.setText("  建议立即完善资料");
        } else if ("高".equals(rankStr)) {
            rankTv.setTextColor(getResources().getColor(R.color.text_green));
            rankRemindTv.setText("  可放心投资");
        }
    }

    /**
     * 安全等级：
     * 低：未实名认证，或交易密码与手势密码均未设置；
     * 高：已实名认证、设置交易密码、设置手势密码、绑定邮箱；
     * 中：其余情况。
     */
    private String getRankStr(String realName, String dealPwd, boolean shoushiPwd, String mail) {
        String result = "低";
        if (TextUtils.isEmpty(realName)) {
            result = "低";
        } else {
            // Example: name set, no trade password but a saved pattern, no email. The first test
            // fails because a pattern exists, the second fails because the password is missing, so
            // the result is 中.
            if (TextUtils.isEmpty(dealPwd) && !shoushiPwd) {
                result = "低";
            } else if (!TextUtils.isEmpty(dealPwd) && shoushiPwd && !TextUtils.isEmpty(mail)) {
                result = "高";
            } else {
                result = "中";
            }
        }
        return result;
    }

    /**
     * Refreshes the screen on every return, which picks up changes made in the setup screens this
     * activity launches.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * All lookups finish before setOnclickListener runs, because it registers the listener on
     * these fields.
     */
    private void initViews(){
        title = (TextView) findViewById(R.id.txt_title);
        title.setText("安全设置");
        backIb = (ImageButton) findViewById(R.id.imgbtn_left);
        rankTv = (TextView) findViewById(R.id.y_safe_auth_rank_tv);
        rankRemindTv = (TextView) findViewById(R.id.y_safe_auth_rank_remind_tv);
        realNameRl = (RelativeLayout) findViewById(R.id.y_safe_realname_rl);
        realNameRemindIv = (ImageView) findViewById(R.id.y_safe_realname_remind_iv);
        realNameRemindTv = (TextView) findViewById(R.id.y_safe_realname_remind_tv);
        realPhoneRl = (RelativeLayout) findViewById(R.id.y_safe_realphone_rl);
        realPhoneRemindIv = (ImageView) findViewById(R.id.y_safe_realphone_remind_iv);
        realPhoneRemindTv = (TextView) findViewById(R.id.y_safe_realphone_remind_tv);
        y_safe_mail_rl = (RelativeLayout) findViewById(R.id.y_safe_mail_rl);
        y_safe_mail_remind_iv = (ImageView) findViewById(R.id.y_safe_mail_remind_iv);
        y_safe_mail_remind_tv = (TextView) findViewById(R.id.y_safe_mail_remind_tv);

        dealPwdRl = (RelativeLayout) findViewById(R.id.y_safe_dealpwd_rl);
        dealPwdRemindIv = (ImageView) findViewById(R.id.y_safe_dealpwd_remind_iv);
        dealPwdRemindTv = (TextView) findViewById(R.id.y_safe_dealpwd_remind_tv);
        updatePwdRl = (RelativeLayout) findViewById(R.id.y_safe_updatepwd_rl);
        shoushiPwdRl = (RelativeLayout) findViewById(R.id.y_safe_updateshoushipwd_rl);
        shoushiPwdRemindTv = (TextView) findViewById(R.id.y_safe_updateshoushipwd_remind_tv);
        y_safe_realname_arrow_iv = (ImageView) findViewById(R.id.y_safe_realname_arrow_iv);
        setOnclickListener();
    }

    private void setOnclickListener() {
        backIb.setOnClickListener(listener);
        realNameRl.setOnClickListener(listener);
        realPhoneRl.setOnClickListener(listener);
        y_safe_mail_rl.setOnClickListener(listener);
        dealPwdRl.setOnClickListener(listener);
        updatePwdRl.setOnClickListener(listener);
        shoushiPwdRl.setOnClickListener(listener);
    }

    /**
     * A single listener serves every row and tells them apart by view id. It uses the static
     * instance as its Context, which is valid while this activity is alive.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    instance.finish();
                    break;
                case R.id.y_safe_realname_rl:
                    // Checks the user freshly from App rather than curUser, so a real name set
                    // since the last refresh still blocks a second verification.
                    if (!TextUtils.isEmpty(App.getInstance().getCurUser().getRealname())) {
                        PromptManager.showToast(instance, "您已经认证过了");
                    }else {
                        intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Marks the verification screen as opened from this personal center flow,
                        // inside a nested bundle under the key "bundle".
                        bundle.putBoolean("isFromPersonCenter", true);
                        intent.putExtra("bundle", bundle);
                        intent.setClass(instance, RegisterRealNameActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.y_safe_realphone_rl:
                    // The phone flow starts only when a network is available; otherwise the user
                    // just gets a toast and stays here.
                    if (!NetUtil.checkNet(instance)) {
                        PromptManager.showToast(instance, "无法连接服务器，请检查网络或返回重试");
                    }else {
                        startActivity(new Intent(instance, AuthOrignalPhoneActivity.class));
                    }
                    break;
                case R.id.y_safe_mail_rl:
                    // The choice rests on the text initData wrote: 未认证 appears only when the email
                    // is empty, so reg_mail is true exactly when no email is bound yet.
                    String reg_mail = y_safe_mail_remind_tv.getText().toString();
                    Intent intentmail = new Intent();
                    Bundle bundlemail = new Bundle();
                    if (reg_mail.equals("未认证")) {
                        bundlemail.putBoolean("reg_mail", true);
                    }else {
                        bundlemail.putBoolean("reg_mail", false);
                    }
                    intentmail.putExtra("bundle", bundlemail);
                    intentmail.setClass(instance, SetMailActivity.class);
                    startActivity(intentmail);
                    break;
                case R.id.y_safe_dealpwd_rl:
                        // With no trade password the user goes straight to setting one; otherwise
                        // a dialog offers changing it or recovering it.
                        if (TextUtils.isEmpty(App.getInstance().getCurUser().getCashPassword())) {
                            startActivity(new Intent(instance, SetDealPwdActivity.class));
                        }else {
                            showDealpwdDialog();
                        }
                    break;
                case R.id.y_safe_updatepwd_rl:
                        startActivity(new Intent(instance, CorrectLoginPwdActivity.class));
                    break;
                case R.id.y_safe_updateshoushipwd_rl:
                        // The state is set before either branch, so the gesture screen sees UPDATE
                        // whether it is opened directly or after the password dialog.
                        App.lockScreenState = LockScreenState.UPDATE;
                        if (App.getInstance().getLockPatternUtils().savedPatternExists()) {
                            showInputLoginPwdDialog();
                        } else {
                            intent = new Intent(instance ,ICreateGesturePasswordActivity.class);
                            startActivity(intent);
                        }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the last login password typed into the dialog, trimmed of surrounding spaces.
     */
    protected String loginPwd;

    /**
     * Reuses the trade password dialog layout, retitled to ask for the login password, and opens
     * the gesture creation screen only when the entry matches.
     */
    private void showInputLoginPwdDialog() {
        loginPwdDialog = new AlertDialog.Builder(this).create();
        loginPwdDialog.setView(LayoutInflater.from(this).inflate(
                R.layout.y_invest_dealpwd, null));
        loginPwdDialog.show();
        // After show, the window content is replaced with the same layout, and every widget below
        // is found on the window, so these lookups must come after show.
        loginPwdDialog.getWindow().setContentView(R.layout.y_invest_dealpwd);
        TextView textview = (TextView) loginPwdDialog.getWindow().findViewById(
                R.id.y_invest_dealpwd_title);
        textview.setText("请输入登录密码");
        final EditText dealPwdEt = (EditText) loginPwdDialog.getWindow().findViewById(
                R.id.invest_dealpwd_pwdEt);
        Button cancel = (Button) loginPwdDialog.getWindow().findViewById(
                R.id.invest_dealpwd_negativeButton);
        Button invset = (Button) loginPwdDialog.getWindow().findViewById(
                R.id.invest_dealpwd_positiveButton);
        invset.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPwdDialog.dismiss();
            }
        });
        invset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPwd = dealPwdEt.getText().toString().trim();
                // Reads the stored password under the key "password", with an empty string as the
                // default.
                String realPwd = SharedPreferencesUtils.getString(mContext, "password","");
                // The typed text and the stored value go to ThreeDesUtils.desValue, and the entry
                // is accepted only when the result equals the stored value itself.
                String encodeLoginPwd = ThreeDesUtils.desValue(loginPwd, realPwd);
                // An empty stored value means there is nothing to compare against, so the user is
                // told to log out and log in again instead of retrying.
                if (TextUtils.isEmpty(realPwd)) {
                    PromptManager.showToast(mContext, "密码有误，请退出账户重新登录");
                } else {
                    // On a match the dialog closes before the gesture screen starts; on a mismatch
                    // it stays open so the user can type again.
                    if (encodeLoginPwd.equals(realPwd)) {
                        loginPwdDialog.dismiss();
                        Intent intent = new Intent(mContext, ICreateGesturePasswordActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        PromptManager.showToast(mContext, "密码有误，请重新输入");
                    }
                }
            }
        });
    }

    /**
     * Shows a three-row choice for a user who already has a trade password: change it, recover it,
     * or cancel.
     */
    private void showDealpwdDialog() {
        alertdealDialog = new AlertDialog.Builder(this).create();
        alertdealDialog.setView(LayoutInflater.from(this).inflate(R.layout.y_dialog_dealpwd, null));
        alertdealDialog.show();
        alertdealDialog.getWindow().setContentView(R.layout.y_dialog_dealpwd);

        RelativeLayout correctPwd = (RelativeLayout) alertdealDialog.getWindow().findViewById(
                R.id.y_dialog_dealpwd_correct_rl);

        RelativeLayout findbackPwd = (RelativeLayout) alertdealDialog.getWindow().findViewById(
                R.id.y_dialog_dealpwd_findback_rl);

        RelativeLayout cancel = (RelativeLayout) alertdealDialog.getWindow().findViewById(
                R.id.y_dialog_dealpwd_cancel_rl);

        correctPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action row starts its screen and then dismisses the dialog, so the dialog
                // is gone when the user returns here.
                startActivity(new Intent(SafetyAuthenActivity.this, CorrectDealPwdActivity.class));
                alertdealDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdealDialog.dismiss();
            }
        });

        findbackPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafetyAuthenActivity.this, FindBackDealPwdActivity.class));
                alertdealDialog.dismiss();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key refreshes the center fragment's safety level before finishing, and
        // returning true keeps the default back handling from running too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CenterFragment.instance != null) {
                CenterFragment.instance.setSafeLevel();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The view-driven close path does the same fragment refresh as the back key, so both ways out
     * update the level.
     */
    @Override
    public void finishActivity(View view) {
        super.finishActivity(view);
        if (CenterFragment.instance != null) {
            CenterFragment.instance.setSafeLevel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static handle stops other screens from reaching a destroyed activity
        // through it.
        instance = null;

    }


}
