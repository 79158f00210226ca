/*
 * Shows a screen with two swipeable tabs, one holding a HistoryBrowsingFragment and the other a
 * ColumnCollectionFragment. initView sets the layout, registers the activity with
 * ActivityCollector, creates the empty title and fragment lists, and turns on dark status-bar
 * text. initListener sets up the title bar. loadData fills both lists in matching order and then
 * wires the pager and the tab strip. loadData relies on initView having created the lists first.
 */
package com.garritia.mcollege.ui.activity.column;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.ui.fragment.column.ColumnCollectionFragment;
import com.garritia.mcollege.ui.fragment.column.HistoryBrowsingFragment;
import com.garritia.mcollege.ui.share.SharePagerAdapter;
import com.garritia.mcollege.utils.ActivityCollector;

import java.util.ArrayList;
import java.util.List;

public class ColumnFindActivity extends BaseActivity {

    @BindView(R.id.promtion_viewpager)
    ViewPager promtion_viewpager;
    @BindView(R.id.promtion_tablayout)
    SlidingTabLayout promtion_tablayout;
    /**
     * Filled in step with tabTitles, so each fragment sits at the same index as its tab title.
     */
    private ArrayList<Fragment> fragments;
    private SharePagerAdapter pagerAdapter;
    List<String> tabTitles;

    @Override
    public void initView() {
        setContentView(R.layout.activity_column_find);
        ActivityCollector.addActivity(this);
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        immersionBar.statusBarDarkFont(true).init();

    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.my_find_text, 0);

    }

    @Override
    public void loadData() {
        tabTitles.add("历史浏览");
        tabTitles.add("我的收藏");
        fragments.add(new HistoryBrowsingFragment());
        fragments.add(new ColumnCollectionFragment());
        initViewPager();

    }

    private void initViewPager() {
        // Built only after both lists are filled in loadData.
        pagerAdapter = new SharePagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        promtion_viewpager.setAdapter(pagerAdapter);
        // The tab strip takes its tabs from the pager's adapter, so the adapter has to be set on
        // the pager before this call.
        promtion_tablayout.setViewPager(promtion_viewpager);
        promtion_tablayout.setCurrentTab(0);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The title bar's left image acts as the back button and closes the screen.
            case R.id.left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the addActivity call in initView.
        ActivityCollector.removeActivity(this);
    }
}
