/*
 * Supplies a ViewPager with fragment pages that have plain string titles, pairing titles and
 * fragments by index from two parallel lists the caller keeps.
 */
package com.garritia.mcollege.ui.share;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 滑动标题Adapter
 */
public class SharePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public SharePagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count is the size of titles, so fragments must be at least that long or getItem
        // throws IndexOutOfBoundsException.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE (-2) makes notifyDataSetChanged rebuild every page, so changes
        // to the lists show up in the pager.
        return -2;
    }
}
