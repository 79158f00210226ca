/*
 * Shows a paged list of video entries fetched through PublishVideoPresenter, with pull-to-refresh
 * and load-more driven by a SmartRefreshLayout. Each gesture resets or advances pageNum, clears
 * the videos buffer and asks the presenter for one page. The reply arrives in onResult or
 * onResultError under R.id.get_video_list. Both paths end in updateList, which uses isRefresh to
 * decide whether to replace the adapter's rows or append the new page to them. The videos list
 * therefore holds only the latest page, while the adapter holds every row on screen.
 */
package com.garritia.mcollege.ui.activity.publish;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.main.SortBaseTag;
import com.garritia.mcollege.bean.main.SortTag;
import com.garritia.mcollege.ui.publish.PublishAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.second_code_ll)
    LinearLayout second_code_ll;

    /**
     * Buffer for the most recent page only: it is emptied before each refresh or load-more
     * request, and onResult fills it from the reply.
     */
    private List<SortTag> videos;
    private PublishVideoPresenter videoPresenter;
    private PublishAdapter videoAdapter;

    /**
     * Page number sent with each request; starts at 1 and goes back to 1 on refresh.
     */
    private int pageNum = 1;
    /**
     * Sent back with each request; reset to 0 on refresh and replaced by getPageTime() from every
     * non-null reply.
     */
    private long pageTime = 0;
    /**
     * Tells updateList whether a result replaces the list or is appended to it.
     */
    private boolean isRefresh;

    @Override
    public void initView() {
        setContentView(R.layout.activity_publish);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.publish_video_text, 0);
        // loadData uses videoPresenter and videos, so both must be set here before it runs.
        videoPresenter = (PublishVideoPresenter) request(new PublishVideoPresenter(this));
        videos = new ArrayList<>();

    }

    @Override
    public void loadData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting pageNum and pageTime makes the request fetch the first page again, and
                // clearing videos keeps an earlier page out of the new result.
                isRefresh = true;
                pageNum = 1;
                pageTime = 0;
                videos.clear();
                showLoading();
                videoPresenter.loadVideos(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                videos.clear();
                // Advanced before the result is known. updateList moves it back if the page
                // comes back empty, e.g. 3 back to 2.
                pageNum++;
                showLoading();
                videoPresenter.loadVideos(pageNum, pageTime);
            }
        });

        // The adapter must exist before the first result arrives, because updateList uses it.
        initRecyclerView();

        // The first load counts as a refresh, so its result replaces the adapter's rows, and an
        // empty result shows second_code_ll.
        isRefresh = true;
        showLoading();
        videoPresenter.loadVideos(pageNum, pageTime);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        videoAdapter = new PublishAdapter(R.layout.item_publish, null);
        recycler_view.setAdapter(videoAdapter);

        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                }
            }
        });
    }

    @Override
    protected void onResult(int id, Object t, String response) {
        super.onResult(id, t, response);
        switch (id) {
            case R.id.get_video_list:
                dismissLoading();
                // A null reply leaves videos empty, but updateList still runs so the refresh or
                // load-more indicator is finished. A refresh then shows second_code_ll, and a
                // load-more steps pageNum back.
                SortBaseTag baseTag = (SortBaseTag) t;
                if (baseTag != null) {
                    pageTime = baseTag.getPageTime();
                    if (baseTag.getVideoList() != null) {
                        this.videos.addAll(baseTag.getVideoList());
                    }
                    updateList();
                } else {
                    updateList();
                }
                break;
        }
    }

    @Override
    protected void onResultError(int actionId, Object t, String exception, String response) {
        super.onResultError(actionId, t, exception, response);
        switch (actionId) {
            case R.id.get_video_list:
                dismissLoading();
                // A failed request is handled like an empty page. If load-more of page 3 fails,
                // videos is empty and updateList returns pageNum to 2, so the next load-more asks
                // for page 3 again.
                updateList();
                break;
        }
    }

    void updateList() {
        if (isRefresh) {
            // A non-empty refresh replaces the adapter's rows. An empty refresh clears them and
            // shows second_code_ll.
            if (videos.size() > 0) {
                videoAdapter.getData().clear();
                videoAdapter.addData(videos);
                second_code_ll.setVisibility(View.GONE);
            } else {
                videoAdapter.getData().clear();
                videoAdapter.notifyDataSetChanged();
                second_code_ll.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            // an empty page keeps the page counter on the last loaded page
            if (videos.size() == 0) {
                pageNum--;
            }
            // A non-empty page is added after the rows already shown, e.g. 10 shown rows plus a
            // 10-row page give 20.
            videoAdapter.addData(videos);
            refreshLayout.finishLoadMore();
        }
    }
}
