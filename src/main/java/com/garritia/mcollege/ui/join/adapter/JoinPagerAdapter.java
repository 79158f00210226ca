/*
 * Feeds a ViewPager with join fragments and their tab titles, taken from two parallel lists by
 * position. Because every page reports POSITION_NONE, a data change rebuilds all pages.
 */
package com.garritia.mcollege.ui.join.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garritia.mcollege.ui.fragment.join.JoinFragment;

import java.util.List;

public class JoinPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> titles;
    private List<JoinFragment> fragments;

    public JoinPagerAdapter(FragmentManager fm, List<String> titles, List<JoinFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes the fragments list with positions bounded by the titles list, so fragments needs
        // at least as many entries as titles.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles alone.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // replaced fragments in the lists actually appear.
        return POSITION_NONE;
    }
}
