/*
 * Shows the user's bought videos as a paged, pull-to-refresh list, with second_code_ll shown when
 * there is nothing to list. loadData wires the refresh and load-more gestures and starts the first
 * load; each path sets isRefresh, pageNum and pageTime, then calls
 * BuyVideoRequest.requestVideoList. The answer comes back in onResult or onResultError under
 * R.id.get_video_list, where videoList gets only the newest page and updateList moves it into the
 * adapter. isRefresh decides whether that page replaces or extends the shown items, and pageTime
 * from each response is sent back with the next page request.
 */
package com.garritia.mcollege.ui.activity.buy;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.main.SortBaseTag;
import com.garritia.mcollege.bean.main.SortTag;
import com.garritia.mcollege.ui.buylist.BuySortTagAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买视频列表界面
 */
public class BuyActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.second_code_ll)
    LinearLayout second_code_ll;

    private BuySortTagAdapter adapter;
    private BuyVideoRequest request;
    /**
     * Holds only the latest page, because it is cleared before each gesture-driven request; the
     * adapter's own data is what accumulates across pages.
     */
    private List<SortTag> videoList; // 数据列表数据
    private boolean isRefresh; // 控制刷新状态　true：第一次加载或者下拉刷新，false：加载更多
    private int pageNum = 1; // 当前页码
    /**
     * Taken from every non-null response and sent unchanged with the following load-more; only a
     * refresh puts it back to 0.
     */
    private long pageTime = 0; // 当前页时间

    @Override
    public void initView() {
        this.setContentView(R.layout.activity_buy);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.buy_video_text, 0);
        request = (BuyVideoRequest) request(new BuyVideoRequest(this));
        videoList = new ArrayList<>();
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
                videoList.clear();
                showLoading();
                request.requestVideoList(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps pageTime and moves to the next page, e.g. after page 1 it asks
                // for page 2; videoList is emptied so updateList appends only the new items.
                isRefresh = false;
                videoList.clear();
                pageNum++;
                showLoading();
                request.requestVideoList(pageNum, pageTime);
            }
        });

        // Must run before the first request, because updateList uses the adapter when the
        // response arrives.
        initRecyclerView();
        isRefresh = true;
        showLoading();
        request.requestVideoList(pageNum, pageTime);
    }

    private void initRecyclerView(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Starts with no items; all rows are added later by updateList.
        adapter = new BuySortTagAdapter(R.layout.item_buy, null);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                }
            }
        });
    }

    @Override
    protected void onResult(int requestCode, Object result, String message) {
        super.onResult(requestCode, result, message);
        switch (requestCode) {
            case R.id.get_video_list:
                // Pairs with the showLoading call made before every requestVideoList.
                dismissLoading();
                SortBaseTag baseTag = (SortBaseTag) result;
                // A null result still goes through updateList, so an empty first load shows
                // second_code_ll.
                if (baseTag != null) {
                    // Stored even when the list inside is null, so the next load-more uses the
                    // server's latest page time.
                    pageTime = baseTag.getPageTime();
                    if (baseTag.getVideoList() != null) {
                        videoList.addAll(baseTag.getVideoList());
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
        switch (requestCode){
            case R.id.get_video_list:
                // The failed page adds nothing, so videoList stays empty: a refresh then shows
                // second_code_ll, and a load-more steps pageNum back.
                dismissLoading();
                updateList();
                break;
        }
    }

    /**
     * 加载数据后绑定到view
     */
    void updateList() {
        if (isRefresh) {
            if (videoList.size() > 0) {
                // The backing list is cleared directly and addData then refreshes the view with
                // the new rows.
                adapter.getData().clear();
                adapter.addData(videoList);
                second_code_ll.setVisibility(View.GONE);
            } else {
                adapter.getData().clear();
                // Needed because clearing getData() alone does not tell the RecyclerView that the
                // rows are gone.
                adapter.notifyDataSetChanged();
                second_code_ll.setVisibility(View.VISIBLE);
            }
            // 结束上次刷新的状态
            refreshLayout.finishRefresh();
            // Re-enables load-more after a refresh, in case an earlier page marked the list as
            // finished.
            refreshLayout.resetNoMoreData();
        } else {
            // 加载更多：没有新数据时回退页码
            if (videoList.size() == 0) {
                // Example: a load-more for page 3 that returns nothing sets pageNum back to 2, so
                // the next pull asks for page 3 again.
                --pageNum;
            }
            // An empty page appends nothing here; finishLoadMore still ends the spinner.
            adapter.addData(videoList);
            refreshLayout.finishLoadMore();
        }
    }
}
