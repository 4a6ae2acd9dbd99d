/*
 * Serves the guide's fragments to a pager, in the order they were added.
 */
package com.dallavan.community.pub.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dallavan.community.pub.activity.guide.BaseGuideFragment;

import java.util.ArrayList;

/**
 * 功能：引导页的页面
 */
public class TouristsAdapter extends FragmentPagerAdapter {
    private final ArrayList<BaseGuideFragment> fragments = new ArrayList<BaseGuideFragment>();

    public TouristsAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Does not notify the pager, so pages are meant to be added before the adapter is set on it.
     */
    public void addItem(BaseGuideFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
