/*
 * Shows two titled tabs, backed by TeamFragment and PromoteFragment, in a ViewPager linked to a
 * SlidingTabLayout. initView sets the layout, registers the activity with ActivityCollector and
 * creates the lists. loadData fills the lists and then builds the pager, so the adapter receives
 * lists that already hold their entries. onDestroy removes the activity from ActivityCollector
 * again.
 */
package com.garritia.mcollege.ui.activity.promotion;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.ui.share.SharePagerAdapter;
import com.garritia.mcollege.ui.fragment.promotion.PromoteFragment;
import com.garritia.mcollege.ui.fragment.promotion.TeamFragment;
import com.garritia.mcollege.utils.ActivityCollector;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class PromotionActivity extends BaseActivity {

    @BindView(R.id.promtion_tablayout)
    SlidingTabLayout promtion_tablayout;
    @BindView(R.id.promtion_viewpager)
    ViewPager promtion_viewpager;

    List<String> tabTitles;
    private ArrayList<Fragment> tabFragments;
    private SharePagerAdapter pagerAdapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_promotion);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
        tabFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        immersionBar.statusBarDarkFont(true).init();
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.my_promotion_text, 0);
    }

    @Override
    public void loadData() {
        // Titles and fragments are added in the same order, so title i labels fragment i.
        tabTitles.add("邀请的好友");
        tabTitles.add("推广的课程");
        tabFragments.add(new TeamFragment());
        tabFragments.add(new PromoteFragment());
        initViewPager();
    }

    private void initViewPager() {
        pagerAdapter = new SharePagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        promtion_viewpager.setAdapter(pagerAdapter);
        // The pager needs its adapter before it is linked, because the tab layout builds its tabs
        // from that adapter.
        promtion_tablayout.setViewPager(promtion_viewpager);
        promtion_tablayout.setCurrentTab(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A click on the view with id left_image finishes the activity.
            case R.id.left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
