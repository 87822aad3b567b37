package com.calderen.acl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calderen.acl.home.activity.GuideActivity;

/**
 * 启动页：首次启动进引导页，否则进主界面（已登录且设置了手势密码时，主界面先打开解锁页）。
 * The first-start flag has a preferences file of its own, so logout (clearSp) does not reset it.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("first_start", MODE_PRIVATE);
        boolean first = sp.getBoolean("isFirst", true);
        sp.edit().putBoolean("isFirst", false).commit();
        // MainActivity puts the unlock screen on top of itself when a gesture is saved (checkLock).
        startActivity(new Intent(this, first ? GuideActivity.class : MainActivity.class));
        finish();
    }
}
