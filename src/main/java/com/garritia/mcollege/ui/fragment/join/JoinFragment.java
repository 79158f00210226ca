/*
 * Shows a list of join videos in a RecyclerView and plays them in sequence through a
 * VideoDialogPlayerHelper. Each time the fragment becomes visible it asks JoinRequest for the
 * column list, and onResult rebuilds videoList and videoTypes in parallel, attaches a cover,
 * starts playback at index 0 and pushes the items to the adapter through updateList. Tapping an
 * item child plays that index. An expired URL makes the fragment fetch fresh info for that entry
 * and restart playback there. On mobile data, the media-play callback can pause playback and ask
 * before continuing, using an application-wide flag. onResume and onPause dereference videoHelper,
 * which initData creates.
 */
package com.garritia.mcollege.ui.fragment.join;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.mine.join.BaseJoinInfo;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.bean.video.VideoTypeInfo;
import com.garritia.mcollege.listener.EmptyVideoLogger;
import com.garritia.mcollege.listener.IntStringCallback;
import com.garritia.mcollege.listener.VideoControlListener;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.join.JoinInActivity;
import com.garritia.mcollege.ui.activity.join.JoinRequest;
import com.garritia.mcollege.ui.video.VideoTabAdapter;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.VideoDialogPlayerHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:加入
 */

public class JoinFragment extends BaseFragment implements View.OnClickListener, VideoControlListener {
    /**
     * JoinFragment_ViewBinding fills these annotated fields from the layout and sets them back to
     * null in unbind.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private VideoTabAdapter videoAdapter;
    private JoinRequest presenter;
    /**
     * Holds the same VideoInfo objects, in the same order, as the entries in videoTypes, so an
     * index from the player addresses both lists.
     */
    private List<VideoInfo> videoList;
    private List<VideoTypeInfo> videoTypes;
    private VideoDialogPlayerHelper videoHelper;
    private FrameLayout playerContainer;
    @BindView(R.id.list_item_container)
    FrameLayout list_item_container;
    @BindView(R.id.list_item_btn)
    ImageView list_item_btn;
    /**
     * Only initViews sets this, to true, and updateList reads it to choose between replacing and
     * appending adapter data.
     */
    private boolean isFirstLoad;
    private String classify;
    /**
     * Sent as the page size with each column-list request.
     */
    private int pageSize = 3;
    private ImageView coverImage;
    /**
     * Index of the entry whose URL expired, stored by onPlayUrlExpired and read back when the
     * get_video_info result arrives.
     */
    private int currentPosition;
    @Override
    protected int getLayoutId() {
        return R.layout.frag_join;
    }


    /**
     * Stores classify in the arguments Bundle so that initViews can read it back, including after
     * the system recreates the fragment.
     */
    public static JoinFragment newInstance(String classify) {
        JoinFragment fragment = new JoinFragment();
        Bundle args = new Bundle();
        args.putString("classify", classify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        bindPlayerContainer(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //以下代码适配API23以下，Android6.0以下版本的手机
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bindPlayerContainer(activity);
        }
    }

    /**
     * 绑定全部模式容器
     */
    protected void bindPlayerContainer(Context context) {
        // If the host is not JoinInActivity, playerContainer stays null, and initVideoPlayer
        // passes that null to setContainer.
        if (context instanceof JoinInActivity) {
            playerContainer = ((JoinInActivity) context).videoFullContainer;
        }
    }

    @Override
    public void initViews(View view) {
        videoList = new ArrayList<>();
        videoTypes = new ArrayList<>();
        // The presenter's calls come back through onResult and onResultError, keyed by request
        // code.
        presenter = (JoinRequest) request(new JoinRequest(this));
        isFirstLoad = true;
        if (getArguments() != null) {
            classify = getArguments().getString("classify");
        }
        pageSize = 3;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Runs on every visibility change to visible. onResult clears both lists first, so a
        // repeated load replaces the data and does not add to it.
        presenter.loadJoinColumnList(classify, pageSize);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // setUserVisibleHint can be called before initData has created videoHelper, hence the
            // null check.
            if (videoHelper != null) {
                if (isVisibleToUser) {
                    videoHelper.getVideoPlayer().onVideoResume();
                } else {
                    videoHelper.getVideoPlayer().onVideoPause();
                }
            }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Unlike setUserVisibleHint, this has no null check, so initData must already have run.
        videoHelper.getVideoPlayer().onVideoResume();
        GSYVideoManager.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();
        videoHelper.getVideoPlayer().onVideoPause();
        GSYVideoManager.onPause();
    }
    @Override
    public void initData() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // Created before onResult can arrive, because addCoverView and playList both call into
        // videoHelper.
        initVideoPlayer();
        initRecyclerView();

    }

    private void initVideoPlayer() {
        videoHelper = new VideoDialogPlayerHelper(getActivity());
        videoHelper.setContainer(playerContainer);
        videoHelper.getVideoPlayer().setVideoResponseListener(this);
        videoHelper.getVideoPlayer().setQuit(false);
        videoHelper.getVideoPlayer().setOnMediaPlayListener(new IntStringCallback() {
            @Override
            public void onResult(int result, String url) {
                if (result > 0) {
                    // Local file URLs and Wi-Fi never prompt. If Wi-Fi and mobile data both report
                    // connected while the flag is false, the flag is turned back on so that a
                    // later mobile-only event can prompt again.
                    if (url.startsWith("file") || NetworkUtils.isWifiConnected()) {
                        if (NetworkUtils.isMobileData() && NetworkUtils.isWifiConnected() && !CollegeApplication.getInstance().askOnMobileData) {
                            CollegeApplication.getInstance().setAskOnMobileData(true);
                        }
                    } else if (CollegeApplication.getInstance().askOnMobileData && NetworkUtils.isMobileData()) {
                        // If a dialog already exists and is showing, playback is not paused a
                        // second time, but showConfirmDialog is still called.
                        if (videoHelper.confirmDialog != null){
                            if (!videoHelper.confirmDialog.isShowing()){
                                GSYVideoManager.onPause();
                                LogUtils.w("后面的暂停", "1");
                            }
                        } else {
                            GSYVideoManager.onPause();
                            LogUtils.w("第一次暂停", "1");
                        }
                        videoHelper.showConfirmDialog(getActivity(), "正在使用移动网络流量，是否继续播放", "取消", "确定", new VideoDialogPlayerHelper.ConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                // Both dialog choices set the application askOnMobileData flag. Cancel
                                // sets it to false, and while it is false the prompt branch is
                                // skipped on later events.
                                CollegeApplication.getInstance().setAskOnMobileData(true);
                                // Confirm stops all players, refreshes the cover and sets the play
                                // tag's position to -1. Cancel only resumes the paused playback.
                                GSYVideoManager.releaseAllVideos();
                                updateCover(false);
                                videoHelper.setPlayTag(-1, "RecyclerView2List");

                            }

                            @Override
                            public void onCancel() {
                                CollegeApplication.getInstance().setAskOnMobileData(false);
                                GSYVideoManager.onResume();
                            }
                        });
                    }
                }
            }
        });

        videoHelper.setVideoCallback(new EmptyVideoLogger() {
            @Override
            public void onPrepared(String msg, Object... objects) {
                super.onPrepared(msg, objects);
            }

            @Override
            public void onAutoComplete(String msg, Object... objects) {
                super.onAutoComplete(msg, objects);
                // Leaves fullscreen first, so the cover is rebound in the list container and not
                // behind the fullscreen view.
                if (videoHelper.isFullscreen()) {
                    videoHelper.backPressed();
                }
                updateCover(true);

            }

        });

    }

    private void initRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        // Starts with no data. updateList supplies the items later.
        videoAdapter = new VideoTabAdapter(null);
        recycler_view.setAdapter(videoAdapter);
        // Any child tap re-attaches the player to the list container, plays that adapter position
        // and then marks and scrolls to it.
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                videoHelper.attachToGroup(list_item_container, list_item_btn);
                videoHelper.getVideoPlayer().playAt(position);
                onIndexChanged(position);
            }
        });
    }

    @Override
    protected void onResult(int requestCode, Object data, String message) {
        super.onResult(requestCode, data, message);
        switch (requestCode) {
            case R.id.get_join_us_column_list:
                // A null result or an empty list leaves both lists untouched, and updateList then
                // shows whatever they already hold.
                BaseJoinInfo joinInfo = (BaseJoinInfo) data;
                if (joinInfo != null && joinInfo.getJoinUsList() != null && joinInfo.getJoinUsList().size() > 0) {
                    videoTypes.clear();
                    videoList.clear();
                    // Must run before playList, because it creates the coverImage that playList
                    // hands to bindToGroup.
                    addCoverView();
                    for (int i = 0; i < joinInfo.getJoinUsList().size(); i++) {
                        if (i == 0) {
                            // Only the first entry is flagged as playing, which matches playList
                            // starting at index 0.
                            joinInfo.getJoinUsList().get(i).setPlaying(true);
                        }
                        VideoTypeInfo typeInfo = new VideoTypeInfo();
                        // Every fetched entry gets type 0 here, while updateList uses type 2 for
                        // its single empty-list placeholder.
                        typeInfo.setType(0);

                        joinInfo.getJoinUsList().get(i).setMediaType(1);
                        typeInfo.setVideoInfo(joinInfo.getJoinUsList().get(i));
                        videoList.add(joinInfo.getJoinUsList().get(i));
                        videoTypes.add(typeInfo);
                    }

                    // Starts at index 0 of the freshly rebuilt videoList.
                    playList(videoList,0,0);
                }
                updateList();
                break;
            case R.id.get_video_info:
                BaseVideoInfo baseVideoInfo = (BaseVideoInfo) data;
                // Replaces the entry at currentPosition, which was set in onPlayUrlExpired. It then
                // re-pushes the whole list and restarts playback at that index.
                if (baseVideoInfo != null && baseVideoInfo.getVideo() != null && baseVideoInfo.getVideo().size() > 0 && baseVideoInfo.getVideo().get(0) != null) {
                    VideoInfo videoInfo = baseVideoInfo.getVideo().get(0);
                    videoList.set(currentPosition, videoInfo);
                    Log.e("播放出错","成功替换");
                    videoHelper.getVideoPlayer().setmUriList(videoList);
                    videoHelper.attachToGroup(list_item_container,list_item_btn);
                    videoHelper.getVideoPlayer().playAt(currentPosition);
                    onIndexChanged(currentPosition);
                }
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object data, String errorMessage, String message) {
        super.onResultError(requestCode, data, errorMessage, message);
        switch (requestCode) {
            case R.id.get_join_us_column_list:
                // A failed list load still goes through updateList, so a first load with no data
                // shows the type-2 placeholder.
                dismissLoading();
                updateList();
                break;
            case R.id.get_video_info:

                Log.e("播放出错","失败替换");
                // On failure the expired entry is kept and playback is not restarted.
                ToastUtils.showShort(message);
                break;
        }
    }

    /**
     * Hands videoTypes to the adapter. On the first-load path an empty list becomes one type-2
     * entry, so the adapter never shows an empty list there.
     */
    void updateList() {
        dismissLoading();

        if (isFirstLoad) {//首次加载
            if (videoTypes.size() == 0) {
                VideoTypeInfo videoTypeInfo = new VideoTypeInfo();
                videoTypeInfo.setType(2);
                videoTypes.add(videoTypeInfo);
            }
            // Clearing the adapter's data before adding means that two loads of 3 entries leave 3
            // rows, not 6.
            videoAdapter.getData().clear();
            videoAdapter.addData(videoTypes);
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            videoAdapter.addData(videoTypes);
            refreshLayout.finishLoadMore();
        }
    }

    private void addCoverView() {
        // A new ImageView is made on each successful list load, replacing the one that updateCover
        // and playList bind.
        coverImage = new ImageView(getActivity());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoHelper.bindToGroup(0, coverImage, "RecyclerView2List", list_item_container, list_item_btn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 播放一个List视频资源
     *
     */
    public void playList(List<VideoInfo> list, int playPosition,int position) {
        // Marks audio as not playing in app preferences before video playback starts.
        AppPreferences.getInstance().setAudioPlaying(false);
        // Position and tag must be set before playList. The cover is attached again afterwards.
        videoHelper.setPlayTag(0, "RecyclerView2List");
        // Both index arguments are passed through unchanged to the helper, and onResult passes 0
        // for each.
        videoHelper.playList(list, playPosition,position);
        videoHelper.bindToGroup(0, coverImage, "RecyclerView2List", list_item_container, list_item_btn);
    }

    @Override
    public void onSelect(int position) {

    }

    @Override
    public void onAudioItemReached(int position) {

    }

    @Override
    public void onIndexChanged(int position) {
        // Guards against calls before initRecyclerView has run or after unbind has cleared
        // recycler_view.
        if (videoAdapter == null || recycler_view == null || recycler_view.getLayoutManager() == null) {
            return;
        }
        videoAdapter.setPlayingItem(position);
        RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            // Scrolls only forward. With the last visible item at 2, position 4 scrolls, but
            // position 1 does not scroll even if it is above the first visible item.
            int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (position > lastPosition) {
                recycler_view.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    public void onPlayUrlExpired(int index) {
        currentPosition = index;
        Log.e("播放出错","调用接口重新加载数据");
        // The index must be valid for videoList, otherwise get throws before any request is made.
        presenter.loadVideoInfo(videoList.get(index).getId());
    }

    @Override
    public void onPriceClick(VideoInfo videoInfo) {

    }
    /**
     * 更新封面状态
     */
    private void updateCover(boolean isComplete) {
        // Always loads the cover of the last entry. With 3 entries that is index 2, and an empty
        // videoList would throw here.
        ImageLoader.loadImage(coverImage, videoList.get(videoList.size() - 1).getCover());
        videoHelper.bindToGroup(0, coverImage, "RecyclerView2List", list_item_container, list_item_btn);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
