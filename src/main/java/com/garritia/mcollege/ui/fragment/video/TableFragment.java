/*
 * Shows a course's video contents list in a RecyclerView with pull-to-refresh and load-more turned
 * off. Items come from a JSON argument or, without one, from get_course_video_list requests. Each
 * reply's videos are appended to videoList before updateList rebuilds the adapter from it. Row
 * clicks are forwarded to the host activity through VideoControlListener, and the host can call
 * selectPosition to mark the playing item and scroll to it. courseId, the initial scroll position
 * and the listener all come from the host VideoDetailActivity when the fragment attaches.
 */
package com.garritia.mcollege.ui.fragment.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.bean.video.VideoTypeInfo;
import com.garritia.mcollege.listener.VideoControlListener;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.activity.video.VideoRequest;
import com.garritia.mcollege.ui.video.VideoTabAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 视频详情 目录
 */
public class TableFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private VideoRequest presenter;
    private VideoTabAdapter adapter;
    private boolean isRefresh;
    /**
     * Accumulates every video row received so far, each wrapped as a type 0 VideoTypeInfo;
     * updateList copies it whole into the adapter.
     */
    private List<VideoTypeInfo> videoList;
    private int pageNum = 1;
    private long pageTime = 0;
    private int courseId = 0;
    /**
     * The host activity itself, cast when it is a VideoDetailActivity; stays null under any other
     * host.
     */
    private VideoControlListener itemListener;
    /**
     * Row to scroll to when the list is filled, copied from the host's currentTablePosition; 0
     * means no scroll.
     */
    private int scrollPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_table;
    }

    public static TableFragment newInstance(String table) {
        TableFragment fragment = new TableFragment();
        Bundle bundle = new Bundle();
        bundle.putString("table", table);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        videoList = new ArrayList();
        presenter = (VideoRequest) request(new VideoRequest(this));
        isRefresh = true;
        if (getArguments() != null) {
            // Argument items are only stored here; initData's updateList shows them, or a single
            // type 2 placeholder when the argument has no videos.
            BaseVideoInfo videoInfo = GsonUtils.fromJson(getArguments().getString("table"), BaseVideoInfo.class);
            if (videoInfo != null && videoInfo.getVideoList() != null && videoInfo.getVideoList().size() > 0) {
                for (int i = 0; i < videoInfo.getVideoList().size(); i++) {
                    VideoTypeInfo typeInfo = new VideoTypeInfo();
                    typeInfo.setType(0);
                    typeInfo.setVideoInfo(videoInfo.getVideoList().get(i));
                    videoList.add(typeInfo);
                }
            }
        } else {
            presenter.getCourseVideoList(courseId, pageNum, pageTime);
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        readVideoDetailArgs(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // From M on, onAttach(Context) performs the read, so this covers only older releases.
            readVideoDetailArgs(activity);
        }
    }

    protected void readVideoDetailArgs(Context context) {
        if (context instanceof VideoDetailActivity) {
            this.courseId = ((VideoDetailActivity) context).courseId;
            this.scrollPosition = ((VideoDetailActivity) context).currentTablePosition;
            // The cast throws ClassCastException if the VideoDetailActivity host does not
            // implement VideoControlListener.
            this.itemListener = (VideoControlListener) context;
        }
    }

    @Override
    public void initData() {
        // With both gestures off, isRefresh keeps the true value set in initViews, so every
        // updateList replaces the adapter contents.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        initRecyclerView();
        updateList();
    }

    private void initRecyclerView(){
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        adapter = new VideoTabAdapter(null);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, int position) {
                // A click on a row's list area passes the adapter position to onSelect; a click on
                // its price view passes that row's VideoInfo to onPriceClick. Both rely on
                // itemListener having been set in onAttach.
                switch (view.getId()) {
                    case R.id.item_list_ll:
                        //点击目录列表项
                        itemListener.onSelect(position);
                        break;
                    case R.id.item_video_price:
                        //列表付费点击
                        itemListener.onPriceClick(((VideoTypeInfo) TableFragment.this.adapter.getData().get(position)).getVideoInfo());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResult(int flag, Object resultObj, String resultNote) {
        super.onResult(flag, resultObj, resultNote);
        switch (flag) {
            case R.id.get_course_video_list:
                BaseVideoInfo baseVideoInfo = (BaseVideoInfo) resultObj;
                if (baseVideoInfo != null) {
                    // Each reply's pageTime is kept, and its videos are appended to videoList
                    // rather than replacing it.
                    pageTime = baseVideoInfo.getPageTime();
                    if (baseVideoInfo.getVideoList() != null && baseVideoInfo.getVideoList().size() > 0) {
                        for (int i = 0; i < baseVideoInfo.getVideoList().size(); i++) {
                            VideoTypeInfo typeInfo = new VideoTypeInfo();
                            typeInfo.setType(0);
                            typeInfo.setVideoInfo(baseVideoInfo.getVideoList().get(i));
                            videoList.add(typeInfo);
                        }
                    }
                }
                // updateList runs even for a null reply, so loading ends and the list is redrawn
                // from what has already been gathered.
                updateList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object resultObj, String errorNo, String resultNote) {
        super.onResultError(requestCode, resultObj, errorNo, resultNote);
        switch (requestCode){
            case R.id.get_course_video_list:
                dismissLoading();
                updateList();
                break;
            default:
                break;
        }
    }

    void updateList() {
        dismissLoading();
        if (isRefresh) {
            adapter.getData().clear();
            if (videoList.size() == 0) {
                VideoTypeInfo typeInfo = new VideoTypeInfo();
                typeInfo.setType(2);
                adapter.addData(typeInfo);
            } else {
                adapter.addData(videoList);
            }
            if (scrollPosition > 0) {
                // With scrollPosition 7, the list smoothly scrolls so that row 7 is visible after
                // filling; with 0 it stays at the top.
                recycler_view.smoothScrollToPosition(scrollPosition);
            }
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            if (videoList.size() == 0) {
                --pageNum;
            }
            adapter.addData(videoList);
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 外部设置更新列表内元素选中状态
     */
    public void selectPosition(int position){
        // Returns silently when called before the views and the adapter exist, for example before
        // initData has run.
        if(adapter == null || recycler_view == null || recycler_view.getLayoutManager() == null){
            return;
        }

        // The selection is always recorded. The list is only moved when position exceeds the value
        // the layout manager's findLastVisibleItemPosition() returns.
        adapter.setPlayingItem(position);
        RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
        //如果是LinearLayoutManger
        if(layoutManager instanceof LinearLayoutManager){
            // If rows 0 to 5 are visible, selecting 8 scrolls to it, while selecting 3 only
            // updates the playing mark.
            if (position > ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()) {
                //直接滚动到当前选中position
                recycler_view.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because these are reset on destroy, a new attach must read them again from the host
        // before they are used.
        scrollPosition = 0;
        courseId = 0;
    }
}
