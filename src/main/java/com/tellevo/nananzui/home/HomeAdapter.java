/*
 * Supplies the given fragment list to a FragmentPagerAdapter as the home pages, one fragment per
 * position.
 */
package com.tellevo.nananzui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页Adapter
 */

public class HomeAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public HomeAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is fixed at 4, so the list passed to the constructor must hold at least four
        // fragments or getItem fails on a missing index.
        return 4;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
