/*
 * Supplies a ViewPager with one SearchListFragment page per FilterViewBean, taking the page from
 * the fragment list at the same index and the tab title from the filter's name.
 */
package com.garritia.mcollege.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garritia.mcollege.bean.main.FilterViewBean;
import com.garritia.mcollege.ui.fragment.search.SearchListFragment;

import java.util.List;

/**
 * 展示搜索的列表的滑动
 */
public class SearchFilterPagerAdapter extends FragmentStatePagerAdapter {

    private List<FilterViewBean> filters;
    private List<SearchListFragment> fragments;

    public SearchFilterPagerAdapter(FragmentManager fm, List<FilterViewBean> filters, List<SearchListFragment> fragments) {
        super(fm);
        // The adapter keeps these lists by reference, so edits the caller makes later, followed by
        // notifyDataSetChanged, reach the pager.
        this.filters = filters;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from filters alone, so fragments needs at least as many entries as
        // filters; otherwise getItem throws IndexOutOfBoundsException.
        return filters.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return filters.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE (-2) makes every notifyDataSetChanged discard the existing pages
        // and create them again.
        return -2;
    }
}
