/*
 * Supplies a ViewPager with one page per MainTagInfo tag, pairing each tag with the
 * SearchNewFragment at the same index in a parallel list and using the tag's name as the tab
 * title.
 */
package com.garritia.mcollege.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.ui.fragment.search.SearchNewFragment;

import java.util.List;

public class MainTagPagerAdapter extends FragmentStatePagerAdapter {

    private List<MainTagInfo> tags;
    private List<SearchNewFragment> fragments;

    public MainTagPagerAdapter(FragmentManager fm, List<MainTagInfo> tags, List<SearchNewFragment> fragments) {
        super(fm);
        // Both lists are kept by reference, so the caller changes them and then calls
        // notifyDataSetChanged to refresh the pages.
        this.tags = tags;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows tags, so fragments must hold at least as many entries as tags or
        // getItem throws IndexOutOfBoundsException.
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, which makes notifyDataSetChanged drop every current
        // page and rebuild them all from the lists.
        return -2;
    }
}
