/*
 * Shows the user's collected courses in a two-column, pull-to-refresh grid, with the base class's
 * empty view shown when nothing is listed. loadData wires the refresh and load-more gestures and
 * starts the first load, and onEmptyClick retries as a fresh refresh. Each path sets isRefresh,
 * pageNum and pageTime, then calls CollectionRequest.requestCollectionList. Replies arrive in
 * onResult or onResultError under R.id.get_my_collection_course_list, where courseList gets only
 * the newest page and updateList either replaces or extends the adapter's items. Tapping an item's
 * collection_ll opens VideoDetailActivity for that course.
 */
package com.garritia.mcollege.ui.activity.collection;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.main.BaseMainCourseInfo;
import com.garritia.mcollege.bean.main.MainCourseInfo;
import com.garritia.mcollege.ui.course.adapter.MainCourseAdapter;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectionActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private MainCourseAdapter adapter;
    private CollectionRequest request;
    /**
     * Holds only the latest page, because it is cleared before each gesture-driven request; the
     * adapter's own data accumulates the pages.
     */
    private List<MainCourseInfo> courseList; // 数据列表数据
    private boolean isRefresh; // 控制刷新状态　true：第一次加载或者下拉刷新，false：加载更多
    private int pageNum = 1; // 当前页码
    /**
     * Copied from every non-null response and sent unchanged with the next load-more; refresh and
     * empty-view retry set it back to 0.
     */
    private long pageTime = 0; // 当前页时间

    @Override
    public void initView() {
        this.setContentView(R.layout.activity_collection);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.collection_text, 0);
        request = (CollectionRequest) request(new CollectionRequest(this));
        courseList = new ArrayList<>();
    }

    @Override
    public void loadData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts from page 1 with pageTime 0. isRefresh makes updateList replace
                // the shown items instead of adding to them.
                isRefresh = true;
                pageNum = 1;
                pageTime = 0;
                courseList.clear();
                showLoading();
                request.requestCollectionList(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Keeps pageTime and asks for the next page, e.g. from 1 to 2; courseList is
                // cleared so only the new items get appended.
                isRefresh = false;
                pageNum++;
                courseList.clear();
                showLoading();
                request.requestCollectionList(pageNum, pageTime);
            }
        });
        // Must run before the first request, because updateList uses the adapter when the
        // response arrives.
        initRecyclerView();
        isRefresh = true;
        showLoading();
        request.requestCollectionList(pageNum, pageTime);
    }

    private void initRecyclerView(){
        // Two items per row.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Created empty; rows come only from updateList.
        adapter = new MainCourseAdapter(R.layout.item_collection, null);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.collection_ll: {
                        Intent intent = new Intent(CollectionActivity.this, VideoDetailActivity.class);
                        // position indexes the adapter's data, which holds every loaded page, not
                        // courseList, which holds only the last one.
                        intent.putExtra("courseId", ((MainCourseInfo) CollectionActivity.this.adapter.getData().get(position)).getId());
                        startActivity(intent);
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void onResult(int requestCode, Object result, String message) {
        super.onResult(requestCode, result, message);
        switch (requestCode) {
            case R.id.get_my_collection_course_list:
                // Pairs with the showLoading call made before every requestCollectionList.
                dismissLoading();
                BaseMainCourseInfo baseTag = (BaseMainCourseInfo) result;
                // A null result still goes through updateList, so an empty first load shows
                // the empty view.
                if (baseTag != null) {
                    // Kept even when the course list is null, so the next load-more uses the
                    // server's latest page time.
                    pageTime = baseTag.getPageTime();
                    if (baseTag.getCourseList() != null) {
                        courseList.addAll(baseTag.getCourseList());
                    }
                    updateList();
                } else {
                    updateList();
                }
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object result, String message, String url) {
        super.onResultError(requestCode, result, message, url);
        switch (requestCode) {
            case R.id.get_my_collection_course_list:
                // Nothing was added, so courseList is empty: a refresh shows the empty view, and a
                // load-more steps pageNum back.
                dismissLoading();
                updateList();
                break;
        }
    }

    @Override
    protected void onEmptyClick() {
        // Retries from scratch the same way a pull-to-refresh does, starting at page 1 with
        // pageTime 0.
        super.onEmptyClick();
        isRefresh = true;
        pageNum = 1;
        pageTime = 0;
        courseList.clear();
        showLoading();
        request.requestCollectionList(pageNum, pageTime);
    }

    /**
     * 加载数据后绑定到view
     */
    void updateList() {
        if (isRefresh) {
            if (courseList.size() > 0) {
                // The backing list is cleared directly and addData then redraws with the new rows.
                adapter.getData().clear();
                adapter.addData(courseList);
                this.hideEmptyView();
            } else {
                adapter.getData().clear();
                // Needed because clearing getData() alone does not notify the grid that the items
                // are gone.
                adapter.notifyDataSetChanged();
                this.showEmptyView();
            }
            // 结束上次刷新的状态
            refreshLayout.finishRefresh();
            // Re-enables load-more after a refresh, in case an earlier page marked the list as
            // finished.
            refreshLayout.resetNoMoreData();
        } else {
            // 加载更多：没有新数据时回退页码
            if (courseList.size() == 0) {
                // Example: an empty reply for page 4 puts pageNum back to 3, so the next pull asks
                // for page 4 again.
                --pageNum;
            }
            adapter.addData(courseList);
            refreshLayout.finishLoadMore();
            // A load-more always hides the empty view, whether or not the page brought items.
            this.hideEmptyView();
        }
    }
}
