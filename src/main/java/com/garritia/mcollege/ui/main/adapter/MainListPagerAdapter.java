/*
 * Supplies a view pager with one MainListFragment per tag and titles each page with that tag's
 * name. The page count comes from the tag list, but the pages themselves come from the fragment
 * list. Both lists must have the same length and order, or a title will not match its page.
 */
package com.garritia.mcollege.ui.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.ui.fragment.main.MainListFragment;

import java.util.List;

public class MainListPagerAdapter extends FragmentStatePagerAdapter {
    private List<MainTagInfo> tags;
    private List<MainListFragment> fragments;

    public MainListPagerAdapter(FragmentManager fm,
                                List<MainTagInfo> tags,
                                List<MainListFragment> fragments) {
        super(fm);
        this.tags = tags;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page has moved. A call to notifyDataSetChanged
        // then rebuilds all pages from the current lists.
        return POSITION_NONE;
    }


}
