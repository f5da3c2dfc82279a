/*
 * Serves pages from a prebuilt Fragment list, in list order. FragmentPagerAdapter calls getItem
 * only for a page whose fragment the FragmentManager does not yet hold, so each instance is added
 * once.
 */
package com.velvatro.myapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主界面的ViewPager适配器，每页是一个Fragment（首页、衣橱展示、我的衣橱、我的）。
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
