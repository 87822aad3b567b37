/*
 * Base for screens that swap fragments inside one container. onCreate inflates the subclass layout
 * and stores the support FragmentManager in mFragmentMan, then calls initView and initFragment in
 * that order, so initFragment can use both the views and mFragmentMan. Subclasses then call
 * switchFragment to hide every other fragment and to show or create the one for a tag in the
 * container from setContentFrameView.
 */
package com.calderen.acl.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * 多个 Fragment 轮换的界面基类：setOncreatLayoutView 的布局里，setContentFrameView 的容器
 * 放 Fragment，按 tag 切换。
 */
public abstract class BaseMoreFragmentActivity extends FragmentActivity implements View.OnClickListener {
    public FragmentManager mFragmentMan;

    /** 放 Fragment 的容器 id */
    public abstract int setContentFrameView();

    /** 界面布局 */
    public abstract int setOncreatLayoutView();

    public abstract void initView();

    public abstract void initFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setOncreatLayoutView());
        mFragmentMan = getSupportFragmentManager();
        initView();
        initFragment();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 隐藏其它 Fragment，显示 tag 对应的那个；还没有或带了新参数时新建一个加到容器里。
     * addToBackStack 为 true 时这次切换可用 popBackStack 退回。
     */
    public void switchFragment(FragmentManager fm, Class<? extends BaseFragment> clazz, String tag,
                               Bundle args, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != null && !tag.equals(fragment.getTag())) {
                ft.hide(fragment);
            }
        }
        Fragment target = fm.findFragmentByTag(tag);
        // Passing args forces a fresh instance: the old fragment under that tag is removed in the
        // same transaction and a new one is built with the arguments. With null args an existing
        // fragment is only shown.
        if (target != null && args != null) {
            ft.remove(target);
            target = null;
        }
        if (target == null) {
            ft.add(setContentFrameView(), Fragment.instantiate(this, clazz.getName(), args), tag);
        } else {
            ft.show(target);
        }
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }
}
