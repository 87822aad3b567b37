/*
 * Hosts three tab fragments tagged tab0, tab1 and tab2 in R.id.main_container and switches between
 * them by showing one and hiding the rest. Each fragment is created on its first selection and
 * afterwards only shown or hidden. onCreate wires the tab clicks and registers the two receivers
 * that onDestroy unregisters. It also enables push unless the saved "push" preference is the
 * string "false", shows tab 0 and then runs checkLock, which onRestart repeats. The static
 * instance and curPosition give other screens the live activity and the last tab shown.
 */
package com.calderen.acl;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.calderen.acl.base.App;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.UnlockGesturePasswordActivity;
import com.calderen.acl.home.IndexFragment;
import com.calderen.acl.home.ProjectFragment;
import com.calderen.acl.login.Login;
import com.calderen.acl.receiver.GlobalParams;
import com.calderen.acl.receiver.NetReceiver;
import com.calderen.acl.utils.SharedPreferencesUtils;

/**
 * 主界面：首页 / 理财 / 我的 三个页卡，同一容器内显示、隐藏。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
     * older instance being destroyed does not clear a newer one's reference.
     */
    public static MainActivity instance = null;
    /** 最后显示的页卡，从登录页返回时恢复 */
    public static int curPosition = 0;
    /**
     * Obtained in onCreate; startTs relies on it being set first.
     */
    public PushAgent mPushAgent;

    /**
     * The array index is the tab number used by initCardForIndex and by the fragment tags: 0
     * tab_index, 1 tab_project, 2 tab_center.
     */
    private TextView[] tabs;
    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private NetReceiver netReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        App.getInstance().addActivity(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_index),
                (TextView) findViewById(R.id.tab_project), (TextView) findViewById(R.id.tab_center)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Home key (App.reciver) and network changes (NetReceiver.ehList) are heard while the app runs.
        registerReceiver(App.getInstance().reciver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        netReceiver = new NetReceiver();
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mPushAgent = PushAgent.getInstance(this);
        // Any stored value other than the exact string "false" enables push, including a missing
        // one, which defaults to "true".
        if (!"false".equals(SharedPreferencesUtils.getString(this, "push", "true"))) {
            startTs();
        }
        // Tab 0 needs no user, so this first call never redirects to Login.
        initCardForIndex(0);
        checkLock();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity runs the gesture check again; whether it prompts depends on
        // GlobalParams.isVerifyed at that moment.
        checkLock();
    }

    /** 手势密码：未验证（启动或按 Home 键离开后，见 HomeKeyEventReceiver）时先解锁 */
    private void checkLock() {
        // All three must hold: not yet verified, a user logged in, and a saved pattern; otherwise
        // nothing opens.
        if (!GlobalParams.isVerifyed && App.getInstance().getCurUser() != null
                && App.getInstance().getLockPatternUtils().savedPatternExists()) {
            startActivity(new Intent(this, UnlockGesturePasswordActivity.class));
        }
    }

    /** 开启推送 */
    public void startTs() {
        mPushAgent.enable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_index:
                initCardForIndex(0);
                break;
            case R.id.tab_project:
                initCardForIndex(1);
                break;
            case R.id.tab_center:
                initCardForIndex(2);
                break;
        }
    }

    /**
     * 0 首页, 1 理财, 2 我的. Tab 2 needs a user: without one Login opens and the current tab stays.
     */
    public void initCardForIndex(int index) {
        if (index == 2 && App.getInstance().getCurUser() == null) {
            startActivity(new Intent(this, Login.class));
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Tags follow the tab index, so this finds the fragment added on an earlier call,
            // including one the FragmentManager restored under the same tag.
            Fragment f = fm.findFragmentByTag("tab" + i);
            if (i == index) {
                if (f == null) {
                    // 0 maps to IndexFragment, 1 to ProjectFragment and any other index to
                    // CenterFragment.
                    f = i == 0 ? new IndexFragment() : i == 1 ? new ProjectFragment() : new CenterFragment();
                    ft.add(R.id.main_container, f, "tab" + i);
                } else {
                    ft.show(f);
                }
                // BaseFragment reloads in onUserVisible.
                f.setUserVisibleHint(true);
            } else if (f != null) {
                ft.hide(f);
                // Clearing the hint on hidden tabs lets the next selection switch it back to true.
                f.setUserVisibleHint(false);
            }
            // Example: index 1 selects tab_project and colors it orange, while tabs 0 and 2 get
            // color_484848.
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index
                    ? R.color.yx_text_orangeFFFF9000 : R.color.color_484848));
        }
        // commitAllowingStateLoss lets a switch go through even after state was saved; such a
        // change may be lost on restore.
        ft.commitAllowingStateLoss();
        // Reached only after a real switch, so a redirect to Login keeps the previous value.
        curPosition = index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters exactly the two receivers registered in onCreate.
        unregisterReceiver(App.getInstance().reciver);
        unregisterReceiver(netReceiver);
        if (instance == this) {
            instance = null;
        }
    }
}
