/*
 * Screen with three swipeable pages under a sliding tab strip, each page a JoinFragment built from
 * its tab title. initView sets the layout and initListener sets up the title bar, status bar and
 * video container. loadData builds the title and fragment lists and wires them through
 * JoinPagerAdapter into the pager and tab strip.
 */
package com.garritia.mcollege.ui.activity.join;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.ui.join.adapter.JoinPagerAdapter;
import com.garritia.mcollege.ui.fragment.join.JoinFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入妈妈学院
 **/

public class JoinInActivity extends BaseActivity{

    @BindView(R.id.detail_tablayout)
    SlidingTabLayout detail_tablayout;
    @BindView(R.id.detail_viewpager)
    ViewPager detail_viewpager;

    /**
     * Kept in step with fragments: the title at index i labels the fragment at index i.
     */
    List<String> tabTitles;

    public JoinPagerAdapter pagerAdapter;
    private ArrayList<JoinFragment> fragments;
    /**
     * Stays null until initListener looks it up.
     */
    public FrameLayout videoFullContainer;

    @Override
    public void initView() {
        setContentView(R.layout.activity_join);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.join_text,0);
        immersionBar.statusBarDarkFont(true);
        videoFullContainer = (FrameLayout) findViewById(R.id.video_full_container);
    }

    @Override
    public void loadData() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTitles.add("加盟妈妈学院");
        tabTitles.add("活动展示");
        tabTitles.add("创业明星");

        for (int i = 0; i < tabTitles.size(); i++) {
            fragments.add(JoinFragment.newInstance(tabTitles.get(i)));
        }
        pagerAdapter = new JoinPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        detail_viewpager.setAdapter(pagerAdapter);
        detail_viewpager.setCurrentItem(0);
        // The tab strip reads its tabs from the pager's adapter, so the adapter must be set before
        // this call.
        detail_tablayout.setViewPager(detail_viewpager);
        detail_tablayout.setCurrentTab(0);
    }
}
