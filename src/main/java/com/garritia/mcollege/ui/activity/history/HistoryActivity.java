/*
 * Shows the user's video viewing history as a paged list with pull-to-refresh and lets them clear
 * it. Pull-to-refresh, load-more and the empty-view tap each set pageNum, pageTime and
 * isRefreshing, then call HistoryApi.requestHistory. The reply arrives in onResult or
 * onResultError, which fill videoList and call updateList to move the rows into the adapter.
 * videoList holds only the rows of the latest response, while the adapter keeps every row shown so
 * far. Tapping the title bar's right icon asks for confirmation, then clears the history on the
 * server.
 */
package com.garritia.mcollege.ui.activity.history;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.mine.BaseVideoListInfo;
import com.garritia.mcollege.bean.mine.VideoListInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.history.adapter.VideoHistoryAdapter;
import com.garritia.mcollege.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private VideoHistoryAdapter videoAdapter;

    private List<VideoListInfo> videoList;

    private HistoryApi historyApi;

    /**
     * True when the pending request replaces the whole list (first load, refresh, empty-view tap)
     * and false when it appends a page; updateList branches on this flag.
     */
    private boolean isRefreshing;

    /**
     * Page index sent with each request, starting at 1; load-more raises it, and updateList lowers
     * it again when that page comes back empty.
     */
    private int pageNum = 1;

    /**
     * Paging cursor taken from the last reply; it is 0 on first load and on refresh, and each
     * load-more sends back the value the last reply returned.
     */
    private long pageTime = 0;

    User user;

    @Override
    public void initView() {
        setContentView(R.layout.activity_history);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.history_text, R.mipmap.delete_img);

        // historyApi and videoList are set here and used in loadData, so this method must run
        // before it.
        historyApi = (HistoryApi) request(new HistoryApi(this));

        videoList = new ArrayList<>();

        user = AppPreferences.getInstance().getUser();
    }

    @Override
    public void loadData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefreshing = true;
                pageNum = 1;
                pageTime = 0;
                // Emptied before the request so the reply fills it with the first page only.
                videoList.clear();
                showLoading();
                historyApi.requestHistory(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefreshing = false;
                // For example, from page 2 this asks for page 3; if page 3 comes back empty,
                // updateList sets pageNum back to 2.
                pageNum = pageNum + 1;
                // Emptied so videoList holds only the new page; updateList then appends it after
                // the rows already in the adapter.
                videoList.clear();
                showLoading();
                historyApi.requestHistory(pageNum, pageTime);
            }
        });

        // The adapter must be created before the first request, because updateList uses it.
        initRecyclerView();

        isRefreshing = true;

        showLoading();
        historyApi.requestHistory(pageNum, pageTime);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        // Starts with no rows; they arrive through updateList.
        videoAdapter = new VideoHistoryAdapter(R.layout.item_history, null);
        recycler_view.setAdapter(videoAdapter);

        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.history_ll:
                        Intent intent = new Intent(HistoryActivity.this, VideoDetailActivity.class);
                        // The row is read from the adapter's data rather than videoList, because
                        // after a load-more videoList holds only the latest page.
                        intent.putExtra("courseId", ((VideoListInfo)videoAdapter.getData().get(position)).getCourseId());
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    @Override
    protected void onResult(int id, Object result, String msg) {
        super.onResult(id, result, msg);

        switch (id) {
            case R.id.get_video_view_history:
                dismissLoading();
                BaseVideoListInfo videoListInfo = (BaseVideoListInfo) result;
                // A null result still goes through updateList so the screen leaves its
                // loading state; pageTime is left unchanged then.
                if(videoListInfo != null) {
                    pageTime = videoListInfo.getPageTime();
                    if(videoListInfo.getViewVideoList() != null) {
                        videoList.addAll(videoListInfo.getViewVideoList());
                    }
                    updateList();
                }else {
                    updateList();
                }
                break;

            case R.id.delete_video_view_history:
                dismissLoading();
                // Both the page buffer and the adapter's rows are emptied after the server
                // confirms the delete.
                videoList.clear();
                videoAdapter.getData().clear();
                videoAdapter.addData(videoList);
                break;
        }
    }

    @Override
    protected void onResultError(int id, Object result, String msg, String errorCode) {
        super.onResultError(id, result, msg, errorCode);

        switch (id) {
            case R.id.get_video_view_history:
                dismissLoading();
                // videoList was emptied before the request, so a failed refresh shows the empty
                // view and a failed load-more moves pageNum back by one.
                updateList();
                break;

            case R.id.delete_video_view_history:
                dismissLoading();
                // The toast shows the error code, not msg.
                ToastUtils.showShort(errorCode);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_right:
                CommonUtils.showConfirmDialog(this, "", getResources().getString(R.string.delete_history_tip), getResources().getString(R.string.determine_text), getResources().getString(R.string.cancel_text), new CommonUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The clear request is sent only after the user confirms; its reply is
                        // handled under delete_video_view_history.
                        showLoading();
                        historyApi.clearHistory();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    @Override
    protected void onEmptyClick() {
        super.onEmptyClick();
        // Same reset as pull-to-refresh, so a tap on the empty view reloads from page 1.
        isRefreshing = true;
        pageNum = 1;
        pageTime = 0;
        videoList.clear();
        showLoading();
        historyApi.requestHistory(pageNum, pageTime);
    }

    /**
     * In refresh mode, the adapter's rows are replaced by videoList, and the size of videoList
     * decides between the list and the empty view. In append mode, videoList goes after the
     * existing rows and the empty view is hidden.
     */
    void updateList() {
        if (isRefreshing) {
            if (videoList.size() > 0) {
                videoAdapter.getData().clear();
                videoAdapter.addData(videoList);
                hideEmptyView();
            } else {
                videoAdapter.getData().clear();
                videoAdapter.notifyDataSetChanged();
                showEmptyView();
            }

            refreshLayout.finishRefresh();
            // Clears any no-more-data state so that load-more works again after a refresh.
            refreshLayout.resetNoMoreData();

        } else {
            // Nothing new was loaded, so stay on the previous page
            if (videoList.size() == 0) {
                pageNum--;
            }

            videoAdapter.addData(videoList);
            refreshLayout.finishLoadMore();
            hideEmptyView();
        }
    }
}
