/*
 * Activity that hosts the login, registration and password-recovery fragments in one container and
 * swaps between them by tag. initFragment opens LoginFragment, passing on the caller's "invest"
 * flag. A static instance lets the fragments hide the keyboard or close the activity. Back presses
 * close the activity from the login form, ask the registration-code fragment to show its retain
 * dialog, or otherwise return to the login form.
 */
package com.calderen.acl.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.BaseMoreFragmentActivity;

/**
 * 登录界面
 */
public class Login extends BaseMoreFragmentActivity {
    /**
     * Assigned in initFragment; LoginFragment reaches the activity through it to hide the keyboard
     * and to finish.
     */
    public static Login instance = null;
    @Override
    public int setContentFrameView() {
        return R.id.id_login_container;
    }

    @Override
    public int setOncreatLayoutView() {
        return R.layout.login_container;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initFragment() {
        instance = this;
        // The intent's "invest" extra, false by default, is passed to LoginFragment as an
        // argument.
        boolean isInvest = getIntent().getBooleanExtra("invest", false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("invest", isInvest);
        switchFragment(mFragmentMan, LoginFragment.class, "LOGIN",bundle, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // With the login form visible, the activity finishes and MainActivity reselects its
        // current tab; the checks below still run afterwards.
        if(mFragmentMan.findFragmentByTag("LOGIN").isVisible()){
            finish();
            if(MainActivity.instance!=null){
                MainActivity.instance.initCardForIndex(MainActivity.curPosition);
            }
        }
        // The null check is needed because this tag may never have been added; when that fragment
        // is visible it shows its retain dialog instead of leaving.
        if(mFragmentMan.findFragmentByTag("REGISTER_IDENTIFYCODE")!=null
            &&mFragmentMan.findFragmentByTag("REGISTER_IDENTIFYCODE").isVisible()){

            ((RegisterIdentifiyCodeFragment) mFragmentMan.findFragmentByTag("REGISTER_IDENTIFYCODE")).showRetainDialog();
        }else {
            switchFragment(mFragmentMan, LoginFragment.class, "LOGIN",null, true);
        }
    }
    /*
     * 隐藏软键盘
     */
    public void hideSoftInputView() {
        // A window token comes from the focused view, so the keyboard is hidden only when some
        // view has focus.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
