package com.garritia.mcollege.ui.activity.mine.recent;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.mine.recent.BaseRecentInfo;
import com.garritia.mcollege.bean.mine.recent.RecentInfo;
import com.garritia.mcollege.bean.mine.BaseRedPoint;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.recent.RecentAdapter;
import com.garritia.mcollege.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the server's recent activities with pull-to-refresh and load-more. Opened for
 * result by the mine tab, which redraws its red dots on return; the first page stores the newest
 * activity time in the red-point record so the recent-activity dot clears.
 */
public class RecentActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private int pageNum = 1;
    /**
     * Paging cursor taken from each response and sent back with the next request. A value of 0
     * starts from the top.
     */
    private long pageTime = 0;
    private RecentRequest recentRequest;
    /**
     * True replaces the shown list and may show the empty view; false is a load-more pass.
     */
    private boolean isRefresh;
    private List<RecentInfo> recentList;
    private RecentAdapter adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.recent_activity_text, 0);

        recentRequest = (RecentRequest) request(new RecentRequest(this));
        recentList = new ArrayList<>();
    }

    @Override
    public void loadData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                pageNum = 1;
                pageTime = 0;
                recentList.clear();
                showLoading();
                recentRequest.loadRecentList(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                pageNum++;
                recentList.clear();
                showLoading();
                recentRequest.loadRecentList(pageNum, pageTime);
            }
        });

        // The adapter must exist before the first result reaches bindRecentList.
        initRecyclerView();

        isRefresh = true;
        showLoading();
        recentRequest.loadRecentList(pageNum, pageTime);
    }

    private void initRecyclerView() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter = new RecentAdapter(R.layout.item_recent, null);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String actionUrl = ((RecentInfo) adapter.getData().get(position)).getActionUrl();
                if (!TextUtils.isEmpty(actionUrl)) {
                    CommonUtils.openActionUrl(actionUrl, RecentActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResult(int taskId, Object result, String msg) {
        super.onResult(taskId, result, msg);
        switch (taskId) {
            case R.id.get_recent_activity_list:
                dismissLoading();
                BaseRecentInfo baseRecentInfo = (BaseRecentInfo) result;
                if (baseRecentInfo != null) {
                    pageTime = baseRecentInfo.getPageTime();
                    if (baseRecentInfo.getRecentActivityList() != null) {
                        recentList.addAll(baseRecentInfo.getRecentActivityList());
                    }
                }
                bindRecentList();
                break;
        }
    }

    @Override
    protected void onResultError(int taskId, Object result, String msg, String code) {
        super.onResultError(taskId, result, msg, code);
        switch (taskId) {
            case R.id.get_recent_activity_list:
                dismissLoading();
                // Settled like an empty page, so a failed load-more steps pageNum back.
                bindRecentList();
                break;
        }
    }

    @Override
    protected void onEmptyClick() {
        super.onEmptyClick();

        isRefresh = true;
        pageNum = 1;
        pageTime = 0;
        recentList.clear();
        showLoading();
        recentRequest.loadRecentList(pageNum, pageTime);
    }

    void bindRecentList() {
        if (isRefresh) {
            if (recentList.size() > 0) {
                // The newest activity time is stored only when both a user and a red-point record
                // are saved.
                if (AppPreferences.getInstance().getUser() != null
                        && AppPreferences.getInstance().getRedPoint() != null) {
                    BaseRedPoint tem = AppPreferences.getInstance().getRedPoint();
                    tem.setuId(AppPreferences.getInstance().getUserIdInt());
                    tem.setRecentActivityTime(recentList.get(0).getCreated());
                    AppPreferences.getInstance().setRedPoint(tem);
                }
                adapter.getData().clear();
                adapter.addData(recentList);
                hideEmptyView();
            } else {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                showEmptyView();
            }
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            // If this page brought no rows, pageNum goes back so the next load-more asks again.
            if (recentList.size() == 0) {
                pageNum--;
            }
            adapter.addData(recentList);
            refreshLayout.finishLoadMore();
            hideEmptyView();
        }
    }
}
