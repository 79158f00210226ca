/*
 * Feeds a ViewPager with one search fragment per main tag, matching tags and fragments by index.
 * The page count and titles come from mainTags and the pages from fragments, so fragments must
 * hold at least as many entries as mainTags or getItem throws from List.get. Both lists are kept
 * by reference, so changes to them show after the pager is told the data changed.
 */
package com.garritia.mcollege.ui.live.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.ui.fragment.search.SearchNewSecondFragment;

import java.util.List;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {
    private List<MainTagInfo> mainTags;
    private List<SearchNewSecondFragment> fragments;
    public SearchPagerAdapter(FragmentManager fm, List<MainTagInfo> mainTags, List<SearchNewSecondFragment> fragments) {
        super(fm);
        this.mainTags = mainTags;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return mainTags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mainTags.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are rebuilt whenever the data set changes
        return -2;
    }
}
