/*
 * Shows the current user's shared videos page by page, with pull-to-refresh and load-more. The
 * first load in loadData and each gesture clear shareList, set refreshing, show the loading dialog
 * and ask ShareVideoPresenter for a page. The reply arrives in onResult or onResultError under
 * R.id.get_video_share_list. Both handlers end in updateList, which moves shareList into
 * shareAdapter and closes the refresh or load-more state. presenter and shareList are created in
 * initListener and must exist before loadData sends a request.
 */
package com.garritia.mcollege.ui.activity.share;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.share.BaseShareInfo;
import com.garritia.mcollege.bean.share.ShareInfo;
import com.garritia.mcollege.ui.share2.ShareAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's shared videos. pageNum and pageTime form the paging cursor sent to
 * ShareVideoPresenter. refreshing records whether the pending request is a refresh or a load-more,
 * and updateList branches on it.
 */
public class ShareActivity extends BaseActivity {

    /**
     * Starts at 1 and goes back to 1 on refresh; updateList steps it back by one after an empty
     * load-more page.
     */
    private int pageNum = 1;
    private ShareAdapter shareAdapter;
    private List<ShareInfo> shareList;
    /**
     * Is 0 for the first request and after a refresh; afterwards it is copied from every non-null
     * response and sent unchanged with the next request.
     */
    private long pageTime = 0l;
    private ShareVideoPresenter presenter;
    private boolean refreshing;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.second_code_ll)
    LinearLayout second_code_ll;

    @Override
    public void initView() {
        setContentView(R.layout.activity_share);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.share_video_text, 0);
        presenter = (ShareVideoPresenter) request(new ShareVideoPresenter(this));
        shareList = new ArrayList<>();
    }

    @Override
    public void loadData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts the cursor at page 1 with pageTime 0, and clearing shareList
                // means updateList sees only this response.
                refreshing = true;
                //刷新
                pageNum = 1;
                pageTime = 0;
                shareList.clear();
                showLoading();
                presenter.requestShareList(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // For a load-more, shareList holds only the new page, so updateList can tell
                // from its size whether the page was empty.
                refreshing = false;
                //加载
                //新的数据,需要清除旧数据
                shareList.clear();
                // pageTime is not reset here, so the next page is asked for with the time returned
                // by the previous response.
                pageNum ++;
                showLoading();
                presenter.requestShareList(pageNum, pageTime);

            }
        });

        // Must run before the first request, because the result path in updateList uses
        // shareAdapter.
        initRecyclerView();
        // The first load is treated as a refresh, so an empty first page shows second_code_ll.
        refreshing = true;
        showLoading();
        presenter.requestShareList(pageNum, pageTime);
    }

    private void initRecyclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        shareAdapter = new ShareAdapter(R.layout.item_share, null);
        recycler_view.setAdapter(shareAdapter);
        shareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        });
    }

    @Override
    protected void onResult(int requestCode, Object result, String msg) {
        super.onResult(requestCode, result, msg);
        switch (requestCode) {
            case R.id.get_video_share_list:
                dismissLoading();
                BaseShareInfo baseShareInfo = (BaseShareInfo) result;
                if (baseShareInfo != null) {
                    // pageTime is taken from every non-null response, even one with no videos.
                    pageTime = baseShareInfo.getPageTime();
                    if (baseShareInfo.getVideo() != null && baseShareInfo.getVideo().size() > 0) {
                        pageTime = baseShareInfo.getPageTime();
                        if (baseShareInfo.getVideo() != null) {
                            shareList.addAll(baseShareInfo.getVideo());
                        }
                    } else {
                        // On an empty page the server's alert text is shown and shareList stays
                        // empty, so updateList takes its empty path.
                        ToastUtils.showShort(baseShareInfo.getAlertMessage());
                    }
                }

                // Also runs when result is null, in which case shareList is still empty from the
                // request.
                updateList();

                break;

        }
    }

    @Override
    protected void onResultError(int requestCode, Object result, String msg, String errorEvent) {
        super.onResultError(requestCode, result, msg, errorEvent);
        switch (requestCode) {
            case R.id.get_video_share_list:
                dismissLoading();
                // shareList was cleared when the request was sent, so a failed refresh shows the
                // empty state and a failed load-more steps pageNum back.
                updateList();
                break;

        }
    }

    // 显示列表数据并结束刷新或加载状态
    void updateList() {
        // On refresh, a non-empty list replaces the adapter's data and hides second_code_ll. An
        // empty list clears the old rows and shows second_code_ll.
        if (refreshing) {
            if (shareList.size() > 0) {
                shareAdapter.getData().clear();
                shareAdapter.addData(shareList);
                second_code_ll.setVisibility(View.GONE);
            } else {
                shareAdapter.getData().clear();
                shareAdapter.notifyDataSetChanged();
                second_code_ll.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefresh();
            // Clears any no-more-data state so that load-more works again after a refresh.
            refreshLayout.resetNoMoreData();
        } else {
            if (shareList.size() == 0) {
                // An empty page undoes the increment. For example, if page 3 comes back empty,
                // pageNum returns to 2, and the next load-more asks for page 3 again.
                pageNum--;
            }
            // Appends only the new page; with an empty shareList nothing is added.
            shareAdapter.addData(shareList);
            refreshLayout.finishLoadMore();
        }

    }
}
