/*
 * Gives a ViewPager a fixed list of fragments and their tab titles, both handed in by the caller
 * and kept as given. The page count comes from the titles list, so the two lists must be the same
 * length for getItem to find a fragment for every page.
 */
package com.tellevo.nananzui.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class UserCollectFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public UserCollectFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position is wrapped by the title count, so position 5 with 3 titles gives the title
        // at index 2.
        return titles.get(position % titles.size());
    }
}
