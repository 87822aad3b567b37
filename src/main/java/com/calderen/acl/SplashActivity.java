package com.calderen.acl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calderen.acl.base.App;
import com.calderen.acl.center.UnlockGesturePasswordActivity;
import com.calderen.acl.home.activity.GuideActivity;

/**
 * 启动页：首次启动进引导页；已登录且设置了手势密码进解锁页；否则进主界面。
 * The first-start flag has a preferences file of its own, so logout (clearSp) does not reset it.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("first_start", MODE_PRIVATE);
        Class<?> next;
        if (sp.getBoolean("isFirst", true)) {
            sp.edit().putBoolean("isFirst", false).commit();
            next = GuideActivity.class;
        } else if (App.getInstance().getCurUser() != null
                && App.getInstance().getLockPatternUtils().savedPatternExists()) {
            next = UnlockGesturePasswordActivity.class;
        } else {
            next = MainActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
