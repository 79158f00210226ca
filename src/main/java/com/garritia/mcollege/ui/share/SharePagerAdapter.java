package com.garritia.mcollege.ui.share;

import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.r;

import java.util.List;

/**
 * 滑动标题Adapter
 */
public class SharePagerAdapter extends r {

    private List<String> titles;
    private List<g> fragments;

    /**
     * The lists are stored by reference, not copied. Titles set the page count and fragments
     * supply the pages.
     */
    public SharePagerAdapter(l fm, List<String> titles, List<g> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public g a(int position) {
        // There must be a fragment at every title index, or this throws for pages past the end of
        // fragments.
        return fragments.get(position);
    }

    @Override
    public int b() {
        return titles.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }

    @Override
    public int a(Object object) {
        return -2;
    }
}
