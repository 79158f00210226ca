/*
 * Shows the user's reward records as a paged list with pull-to-refresh and load-more. Each request
 * goes out through RewardRequest with a page number and a pageTime value taken from the last
 * response. rewardList holds only the rows of the page that is loading, and onResult fills it.
 * updateList then either replaces the adapter contents or appends to them, based on isRefreshing.
 * A failed request or an empty body passes through updateList as well, so the refresh or load-more
 * spinner always stops and the page number can be stepped back.
 */
package com.garritia.mcollege.ui.activity.reward;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.reward.BaseRewardInfo;
import com.garritia.mcollege.bean.reward.RewardInfo;
import com.garritia.mcollege.ui.reward.RewardAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RewardActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    private RewardAdapter adapter;
    private List<RewardInfo> rewardList;
    private RewardRequest rewardRequest;
    /**
     * Starts at 1 and goes back to 1 on every refresh; it only grows by load-more.
     */
    private int pageNum = 1;
    /**
     * Sent as 0 for a fresh first page, then replaced by the value from each successful response.
     */
    private long pageTime = 0;
    /**
     * Decides in updateList whether a result replaces the adapter contents or is added to
     * them.
     */
    private boolean isRefreshing = false;

    @Override
    public void initView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.reward_text, 0);
        // Keeps the request object so every later page request reports back to this activity's
        // onResult.
        rewardRequest = (RewardRequest) request(new RewardRequest(this));
        rewardList = new ArrayList<>();
    }

    @Override
    public void loadData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefreshing = true;
                pageNum = 1;
                pageTime = 0;
                // Clearing before the request keeps the buffer to this one page, so a failure
                // leaves it empty and updateList shows the empty view.
                rewardList.clear();
                showLoading();
                rewardRequest.requestRewardList(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefreshing = false;
                // Load-more path. If this page comes back empty, updateList steps pageNum
                // back.
                pageNum++;
                // The buffer is emptied here as well, so updateList appends only the new page and
                // not rows already in the adapter.
                rewardList.clear();
                showLoading();
                rewardRequest.requestRewardList(pageNum, pageTime);
            }
        });

        // The adapter must exist before the first request, since updateList uses it when the
        // result arrives.
        initRecyclerView();

        // The first load counts as a refresh, so its result replaces the adapter contents instead
        // of being appended.
        isRefreshing = true;
        showLoading();
        rewardRequest.requestRewardList(pageNum, pageTime);
    }

    private void initRecyclerView() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter = new RewardAdapter(R.layout.item_reward,null);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                }
            }
        });
    }

    @Override
    protected void onResult(int requestId, Object data, String message) {
        super.onResult(requestId, data, message);
        switch (requestId) {
            // Matches the id RewardRequest passes with its call, so responses to other requests
            // fall through.
            case R.id.get_my_reward_record_list:
                dismissLoading();
                BaseRewardInfo baseRewardInfo = (BaseRewardInfo)data;
                // A null body still goes through updateList, so the loading state is settled
                // either way.
                if (baseRewardInfo != null) {
                    // Stored so the next load-more sends the value the server gave back for this
                    // page.
                    pageTime = baseRewardInfo.getPageTime();
                    if (baseRewardInfo.getRewardList() != null) {
                        rewardList.addAll(baseRewardInfo.getRewardList());
                    }
                    updateList();
                } else {
                    updateList();
                }
                break;
        }
    }

    @Override
    protected void onResultError(int requestId, Object error, String errorMessage, String exceptionMessage) {
        super.onResultError(requestId, error, errorMessage, exceptionMessage);
        // The buffer was cleared before the request, so updateList sees no rows. A refresh then
        // shows the empty view, and a load-more steps pageNum back so the same page is asked for
        // again.
        switch (requestId) {
            case R.id.get_my_reward_record_list:
                dismissLoading();
                updateList();
                break;
        }
    }

    @Override
    protected void onEmptyClick() {
        super.onEmptyClick();
        isRefreshing = true;
        pageNum = 1;
        pageTime = 0;
        rewardList.clear();
        showLoading();
        rewardRequest.requestRewardList(pageNum, pageTime);
    }

    /**
     * Example: after two pages pageNum is 2. A load-more raises it to 3, and if page 3 comes back
     * empty it drops to 2 here, so the next pull asks for page 3 again.
     */
    void updateList() {
        if (isRefreshing) {
            if (rewardList.size() > 0) {
                // Clearing the backing list does not notify the adapter by itself; the addData
                // call right after does that.
                adapter.getData().clear();
                adapter.addData(rewardList);
                hideEmptyView();
            } else {
                adapter.getData().clear();
                // Needed because clearing the backing list alone would leave stale rows on screen.
                adapter.notifyDataSetChanged();
                showEmptyView();
            }
            refreshLayout.finishRefresh();
            // A refresh starts paging over, so any earlier end-of-list state in the layout is
            // reset.
            refreshLayout.resetNoMoreData();
        } else {
            if (rewardList.size() == 0) {
                pageNum--;
            }
            adapter.addData(rewardList);
            refreshLayout.finishLoadMore();
            // The load-more path hides the empty view even when the page is empty, since rows from
            // earlier pages are still shown.
            hideEmptyView();
        }
    }
}
