/*
 * Shows one top-level course category as a second row of tabs over a pager of MainListFragment
 * pages. The category arrives as JSON in the secondClassify argument set by newInstance. initData
 * decodes it into tagInfo, and initTabs then builds tagList and fragments together, giving each
 * page its own tag as JSON. A category with children gets a leading page carrying the parent id
 * plus one page per child; a category without children gets a single page for itself.
 */
package com.garritia.mcollege.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.ui.main.adapter.MainListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainSecondFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.second_tablayout)
    SlidingTabLayout second_tablayout;
    @BindView(R.id.second_viewpager)
    ViewPager second_viewpager;
    List<MainTagInfo> tagList;
    private ArrayList<MainListFragment> fragments;
    private MainListPagerAdapter pagerAdapter;
    private MainTagInfo tagInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_second_main;
    }

    @Override
    public void initViews(View view) {
        eventBus.register(this);
        fragments = new ArrayList<>();
        tagList = new ArrayList<>();

    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            tagInfo = GsonUtils.fromJson(getArguments().getString("secondClassify"), MainTagInfo.class);
            // The sub tab strip is shown only when the category has children and its name differs
            // from the literal compared here. Otherwise the pages still exist, but only the pager
            // is visible.
            if (!tagInfo.getName().equals("推荐") && tagInfo.getChildList() != null && tagInfo.getChildList().size() != 0) {
                second_tablayout.setVisibility(View.VISIBLE);
            } else {
                second_tablayout.setVisibility(View.GONE);
            }
        }
        initTabs();
    }


    public static MainSecondFragment newInstance(String string) {
        MainSecondFragment fragment = new MainSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putString("secondClassify", string);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTabs() {
        // Clearing first lets initTabs rebuild from scratch if initData runs again.
        tagList.clear();
        fragments.clear();
        if (tagInfo.getChildList() != null && tagInfo.getChildList().size() > 0) {
            // The leading page carries the parent's id under a fixed name with haveChild false,
            // and each child is flagged haveChild true before it is serialized. For example, a
            // parent with 3 children yields 4 tabs and 4 pages, with the first one selected.
            MainTagInfo mainTagInfo = new MainTagInfo();
            mainTagInfo.setId(tagInfo.getId());
            mainTagInfo.setName("全部");
            mainTagInfo.setSelect(true);
            mainTagInfo.setHaveChild(false);
            tagList.add(mainTagInfo);
            fragments.add(MainListFragment.newInstance(GsonUtils.toJson(mainTagInfo)));
            for (int i = 0; i < tagInfo.getChildList().size(); i++) {
                tagInfo.getChildList().get(i).setHaveChild(true);
                tagList.add(tagInfo.getChildList().get(i));
                fragments.add(MainListFragment.newInstance(GsonUtils.toJson(tagInfo.getChildList().get(i))));
            }
        } else {
            tagInfo.setHaveChild(false);
            tagList.add(tagInfo);
            fragments.add(MainListFragment.newInstance(GsonUtils.toJson(tagInfo)));
        }
        pagerAdapter = new MainListPagerAdapter(getChildFragmentManager(), tagList, fragments);
        second_viewpager.setAdapter(pagerAdapter);
        second_tablayout.setViewPager(second_viewpager);
        second_tablayout.setCurrentTab(0);
    }

    /**
     * Forwards only to the first page, which is either the leading page or the sole page.
     */
    public void refreshLiveRow() {
        if (fragments != null && fragments.size() > 0) {
            fragments.get(0).refreshLiveRow();
        }
    }

    @Override
    public void onDestroy() {
        // Paired with eventBus.register(this) in initViews.
        super.onDestroy();
        eventBus.unregister(this);
    }
}
