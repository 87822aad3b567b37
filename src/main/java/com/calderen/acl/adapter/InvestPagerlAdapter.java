/*
 * Pages the root views of a list of BaseInvestPager objects. instantiateItem adds the pager's root
 * view to the container and returns that view as the page key. isViewFromObject compares the key
 * by identity, and destroyItem removes the view.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calderen.acl.base.BaseInvestPager;

import java.util.List;

/**
 * 投资记录的分页适配器，每页是一个 BaseInvestPager 的根视图
 */
public class InvestPagerlAdapter extends PagerAdapter {
    private List<BaseInvestPager> pagers;

    public InvestPagerlAdapter(List<BaseInvestPager> pagers, Context context) {
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the count follows its size at each call.
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pagers.get(position).getRootView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
