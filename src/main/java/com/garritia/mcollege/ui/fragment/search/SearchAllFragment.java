/*
 * Shows a tabbed screen of sixteen category pages, each a SearchListFragment, swiped through a
 * ViewPager whose tab strip is a SlidingTabLayout. initViews creates two parallel lists. initData
 * fills them through initTabs, hands both to SearchFilterPagerAdapter, links the tab strip to the
 * pager and opens on the first tab. The category bean at each index is the tab's data for the
 * adapter, and its JSON form is the argument of the page at the same index. The title-bar image
 * opens the FilterView panel.
 */
package com.garritia.mcollege.ui.fragment.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.main.FilterViewBean;
import com.garritia.mcollege.ui.main.SearchFilterPagerAdapter;
import com.garritia.mcollege.view.FilterView;

import java.util.ArrayList;
import java.util.List;

public class SearchAllFragment extends BaseFragment {

    @BindView(R.id.detail_tablayout)
    SlidingTabLayout detail_tablayout;
    @BindView(R.id.detail_viewpager)
    ViewPager detail_viewpager;
    @BindView(R.id.filter_view)
    FilterView filter_view;
    @BindView(R.id.tb_tv_img)
    ImageView tb_tv_img;
    /**
     * Built in initData from filterBeans and fragments once both lists are full.
     */
    private SearchFilterPagerAdapter pagerAdapter;
    /**
     * Pages in tab order; the page at index i was built from the bean at index i of filterBeans.
     */
    private ArrayList<SearchListFragment> fragments;
    /**
     * Category beans in tab order, paired by index with fragments.
     */
    List<FilterViewBean> filterBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all;
    }

    @Override
    public void initViews(View view) {
        // initTabs appends to these lists, so they must exist before initData runs.
        fragments = new ArrayList<>();
        filterBeans = new ArrayList<>();
    }

    @Override
    public void initData() {
        // The lists must be filled before the adapter is built, so it is created with all sixteen
        // tabs already in place.
        initTabs();
        pagerAdapter = new SearchFilterPagerAdapter(getChildFragmentManager(), filterBeans, fragments);
        detail_viewpager.setAdapter(pagerAdapter);
        // SlidingTabLayout.setViewPager needs a pager that already has an adapter, so this call
        // has to follow setAdapter.
        detail_tablayout.setViewPager(detail_viewpager);
        // Index 0 is the tab built from the two-argument bean.
        detail_tablayout.setCurrentTab(0);
        tb_tv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is only shown here; nothing in this fragment reads a choice back from
                // it.
                filter_view.show();
            }
        });

    }
    /**
     * Builds the sixteen category tabs in display order. Only the first bean gets the two-argument
     * constructor. Each bean is turned by GsonUtils.toJson into the String that SearchListFragment reads back
     * as its "classify" argument. A new tab needs one entry in both lists, at the same position.
     */
    private void initTabs(){
        // The first entry becomes index 0, the tab selected at start.
        FilterViewBean filterBean = new FilterViewBean("推荐", true);
        filterBeans.add(filterBean);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean)));

        FilterViewBean filterBean1 = new FilterViewBean("教育");
        filterBeans.add(filterBean1);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean1)));

        FilterViewBean filterBean2 = new FilterViewBean("体育");
        filterBeans.add(filterBean2);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean2)));

        FilterViewBean filterBean3 = new FilterViewBean("音乐");
        filterBeans.add(filterBean3);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean3)));

        FilterViewBean filterBean4 = new FilterViewBean("旅游");
        filterBeans.add(filterBean4);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean4)));

        FilterViewBean filterBean5 = new FilterViewBean("娱乐");
        filterBeans.add(filterBean5);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean5)));

        FilterViewBean filterBean6 = new FilterViewBean("公益");
        filterBeans.add(filterBean6);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean6)));

        FilterViewBean filterBean7 = new FilterViewBean("创意");
        filterBeans.add(filterBean7);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean7)));

        FilterViewBean filterBean8 = new FilterViewBean("动漫");
        filterBeans.add(filterBean8);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean8)));

        FilterViewBean filterBean9 = new FilterViewBean("科技");
        filterBeans.add(filterBean9);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean9)));

        FilterViewBean filterBean10 = new FilterViewBean("亲子");
        filterBeans.add(filterBean10);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean10)));

        FilterViewBean filterBean11 = new FilterViewBean("汽车");
        filterBeans.add(filterBean11);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean11)));

        FilterViewBean filterBean12 = new FilterViewBean("游戏");
        filterBeans.add(filterBean12);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean12)));

        FilterViewBean filterBean13 = new FilterViewBean("生活");
        filterBeans.add(filterBean13);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean13)));

        FilterViewBean filterBean14 = new FilterViewBean("时尚");
        filterBeans.add(filterBean14);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean14)));

        // This is the last of the sixteen entries, at index 15.
        FilterViewBean filterBean15 = new FilterViewBean("搞笑");
        filterBeans.add(filterBean15);
        fragments.add(SearchListFragment.newInstance(GsonUtils.toJson(filterBean15)));
    }
}
