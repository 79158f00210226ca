/*
 * Feeds a view pager with MainSecondFragment pages, one for each tag, and takes each tab title
 * from the tag's name. getCount reads the tag list while getItem indexes the fragment list, so the
 * two lists must be kept equal in size and aligned by position.
 */
package com.garritia.mcollege.ui.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.ui.fragment.main.MainSecondFragment;

import java.util.List;

public class MainSecondPagerAdapter extends FragmentStatePagerAdapter {
    private List<MainTagInfo> tags;
    private List<MainSecondFragment> fragments;

    public MainSecondPagerAdapter(FragmentManager fm,
                            List<MainTagInfo> tags,
                            List<MainSecondFragment> fragments) {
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
        // Because every fragment is reported as no longer present, notifyDataSetChanged discards
        // the old pages and builds all of them again.
        return POSITION_NONE;
    }
}
