/*
 * Puts a two-tab header over a ViewPager that holds one page, WolfPlanFragment. Tab 0 shows that
 * page, while tab 1 opens CompanyProject as a separate activity instead of switching pages. init
 * builds the tab entries from three parallel arrays and then sets up the pager.
 */
package com.calderen.acl.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.home.project.CompanyProject;
import com.calderen.acl.home.project.PersonProject;
import com.calderen.acl.home.project.WolfPlanFragment;
import com.calderen.acl.tablayout.CommonTabLayout;
import com.calderen.acl.tablayout.itemmodle.TabEntity;
import com.calderen.acl.tablayout.listener.CustomTabEntity;
import com.calderen.acl.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增加描标界面
 */
public class ProjectFragment extends BaseFragment{
    /**
     * Static handle set in init to the most recently initialised instance.
     */
    public static  ProjectFragment instance = null;
    private View mDecorView;
    private CommonTabLayout tabLayout;
    //选中当前界面
    private List<Fragment> views = null;
    private int currentTabIndex = 0;
    public ViewPager viewPager = null;
    private PersonProject personPro;
    private CompanyProject companyPro;
    private WolfPlanFragment wolfPlanFragment;
    /**
     * mTabTitle, mIconUnselectIds and mIconSelectIds are read by the same index in init. The loop
     * runs over mTabTitle.length, so both icon arrays need at least as many entries as there are
     * titles.
     */
    private String[] mTabTitle = { "定期宝", "直投标"};
    private int[] mIconUnselectIds = {
            R.drawable.index_new_line,  R.drawable.index_new_line};
    private int[] mIconSelectIds = {
            R.drawable.index_new_line,   R.drawable.index_new_line};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();



    @Override
    public int createLayoutId() {
        return R.layout.jl_project;
    }

    @Override
    public void init(View view) {
        instance = this;
        mDecorView = getActivity().getWindow().getDecorView();
        viewPager = (ViewPager) view.findViewById(R.id.viewPager_project);
        tabLayout = (CommonTabLayout) view.findViewById(R.id.id_project_tab);
        for (int i = 0; i < mTabTitle.length; i++) {
            mTabEntities.add(new TabEntity(mTabTitle[i], mIconUnselectIds[i], mIconSelectIds[i]));
        }
        tabLayout.setTabData(mTabEntities);
        // Tab 0, 定期宝, is the pager's only page; tab 1, 直投标, opens the CompanyProject screen on
        // every tap.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //切换fragmnt 切换界面
                if (position == 1) {
                    mContext.startActivity(new Intent(mContext, CompanyProject.class));
                } else {
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
                // A reselect is routed to onTabSelect, so tapping tab 1 again opens CompanyProject
                // again.
                onTabSelect(position);
            }
        });
        initViewPager();
    }

    private View.OnClickListener pp_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private void initViewPager() {
        views = new ArrayList<>();
        companyPro = new CompanyProject();
        wolfPlanFragment = new WolfPlanFragment();
        views.add(wolfPlanFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        // views holds one fragment, so the pager has one page at index 0.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), views));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new PageChangeLisener());
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onUserVisible() {

    }

    private class PageChangeLisener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int p) {
            // Forwards the selected page index to changeBtnBackGround.
            changeBtnBackGround(p);

        }

    }


    private void changeBtnBackGround(int p) {
    }

    public Handler pfHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * 分页适配器
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> pagerViews = null;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> views) {
            super(fm);
            this.pagerViews = views;
        }

        @Override
        public Fragment getItem(int position) {
            return pagerViews.get(position);
        }

        @Override
        public int getCount() {
            return pagerViews.size();
        }
    }

}
