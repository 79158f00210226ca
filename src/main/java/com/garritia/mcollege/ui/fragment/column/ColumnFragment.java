/*
 * Runs a full-screen swipeable short-video feed: HJLScrollView shows the videos and reports
 * swipes, shares, comments and load-more requests through the VideoViewListener and ColumnCallback
 * methods, which forward them to ColumnPresenter or ColumnHelper. Video lists arrive in onResult,
 * collect in videoList and reach scroll_hor either at once on refresh or, after a load-more, once
 * the express ads have rendered, with ads overwriting videos at fixed intervals. setVideoId can
 * name a start video before the view exists; it is placed first in the next list. The shared video
 * player pauses and resumes with the fragment's visibility.
 */
package com.garritia.mcollege.ui.fragment.column;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gyf.barlibrary.ImmersionBar;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.video.BaseVideoCommentInfo;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.listener.PlaybackListener;
import com.garritia.mcollege.listener.VideoViewListener;
import com.garritia.mcollege.settings.AdSdkHelper;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.column.ColumnFindActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.blankj.utilcode.util.ScreenUtils;
import com.garritia.mcollege.view.douyin.HJLScrollView;

import java.util.ArrayList;
import java.util.List;

public class ColumnFragment extends BaseFragment implements View.OnClickListener, VideoViewListener, ColumnCallback {
    @BindView(R.id.scroll_hor)
    HJLScrollView scroll_hor;
    @BindView(R.id.column_menu_iv)
    ImageView column_menu_iv;
    @BindView(R.id.column_title)
    TextView column_title;
    @BindView(R.id.column_like_img)
    ImageView column_like_img;
    @BindView(R.id.column_unlike_img)
    ImageView column_unlike_img;

    /**
     * Set through setPlaybackListener. It must be set before a comment click or swipe arrives,
     * because those callbacks call it without a null check.
     */
    PlaybackListener playbackListener;

    /**
     * Set by bindActivity during attach, and only when the host is a MainActivity.
     */
    MainActivity mainActivity;
    ImmersionBar immersionBar;

    /**
     * Working list for the current request. It is cleared on refresh and load-more, filled in
     * onResult, then passed to scroll_hor.
     */
    private List<VideoInfo> videoList;
    private ColumnPresenter presenter;
    private ColumnHelper helper;
    private TextSwitcher commentSwitcher;
    private TTAdNative adNative;
    /**
     * Number of ads from the current batch that rendered successfully; the ads are inserted when
     * it reaches maxAdCount.
     */
    private int adLoadCount;
    /**
     * True means the next list result is pushed to scroll_hor and reset at once. False, set by
     * onLoadMore, delays the push until ads render.
     */
    private boolean isRefresh = true;
    private int page = 1;
    private long pageTime = 0;
    /**
     * Passed to every loadShortVideos call; nothing in this class changes it from 0.
     */
    private int columnType = 0;
    /**
     * Collection state of the current video as reported by onCollectClick; flipped when the
     * add-collection request succeeds.
     */
    private int collectionState = 0;
    /**
     * 1 while a start video requested by refreshColumn waits to be put at the head of the next
     * list; onResult sets it back to 0 once used.
     */
    private int pendingAdd;
    private VideoInfo pendingVideo;
    /**
     * Set by setVideoId before the page exists. initData then starts the feed at this video.
     */
    private int startVideoId;

    private Matrix matrix = new Matrix();
    private Matrix tempMatrix = new Matrix();
    /**
     * Main-looper handler used to defer loadAd after a list result.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ads requested per batch, and also the render count that triggers insertion.
     */
    private final int maxAdCount = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_column;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void initViews(View v) {
        // PlayerFactory.setPlayManager is static, so this sets the player backend for the whole
        // app, not only this fragment.
        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(com.shuyu.gsyvideoplayer.player.IjkPlayerManager.class);
        // Events arrive in onEvent; registration is undone in onDestroy.
        eventBus.register(this);
        videoList = new ArrayList<>();
        presenter = (ColumnPresenter) request(new ColumnPresenter(this));
        isRefresh = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll_hor.scrollToPage(1);
            }
        }, 100);

        scroll_hor.setDouYinListener(this);

        // mainActivity comes from bindActivity, so this line requires the host to be a
        // MainActivity.
        immersionBar = mainActivity.getImmersionBar();
        immersionBar.statusBarDarkFont(false).keyboardEnable(false).init();
    }

    @Override
    public void initData() {
        if (presenter == null) {
            presenter = (ColumnPresenter) request(new ColumnPresenter(this));
        }
        // With a pending start video, the plain list load is skipped: refreshColumn below loads
        // the start video, and onVideoLoaded then requests the list.
        if (startVideoId <= 0) {
            presenter.loadShortVideos(columnType);
        }
        // helper must exist before refreshColumn runs, because refreshColumn calls
        // helper.loadVideo.
        helper = new ColumnHelper(this, getActivity());
        initListeners();
        initAdNative();
        if (startVideoId > 0) {
            refreshColumn(startVideoId);
            // Cleared so the start video is used only once.
            startVideoId = 0;
        }
    }

    private void initAdNative() {
        adNative = AdSdkHelper.getAdManager().createAdNative(getActivity());
        AdSdkHelper.getAdManager().requestPermissionIfNecessary(getActivity());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        bindActivity(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On M and later, onAttach(Context) has already bound the activity, so this older callback
        // binds only below M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bindActivity(activity);
        }
    }

    /**
     * Bind activity to access shared method.
     *
     * @param activity Activity
     */
    protected void bindActivity(Context activity) {
        // Any other host leaves mainActivity null.
        if (activity instanceof MainActivity) {
            this.mainActivity = (MainActivity) activity;
        }
    }

    private void initListeners() {
        column_menu_iv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when getFragView() returns 1 and isPause() is false.
        if (AppPreferences.getInstance().getFragView() == 1 && !AppPreferences.getInstance().isPause()) {
            com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
    }

    @Override
    public void onClick(View v) {

        // Every click here needs a logged-in user; without one, WXLoginActivity opens and the
        // click is dropped.
        if (AppPreferences.getInstance().getUser() == null) {
            Intent intent = new Intent(getActivity(), WXLoginActivity.class);
            startActivity(intent);
            return;
        }

        super.onClick(v);
        switch (v.getId()) {
            case R.id.column_menu_iv:
                AppConstants.feedScrollState = 0;
                Intent intent = new Intent(getActivity(), ColumnFindActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onResult(int requestCode, Object object, String msg) {
        super.onResult(requestCode, object, msg);
        switch (requestCode) {
            case R.id.get_short_video_list:
                BaseVideoInfo info = (BaseVideoInfo) object;
                if (info != null) {
                    if (info.getVideoList() != null && info.getVideoList().size() > 0) {
                        pageTime = info.getPageTime();
                        // The start video from onVideoLoaded goes ahead of the batch, so after
                        // refreshColumn it becomes the first item.
                        if (pendingAdd == 1) {
                            videoList.add(pendingVideo);
                            pendingAdd = 0;
                        }
                        videoList.addAll(info.getVideoList());
                    }
                }

                // Only a refresh pushes the list here. After onLoadMore, the list reaches
                // scroll_hor from the ad callbacks instead.
                if (isRefresh) {
                    scroll_hor.setVideoList(videoList, true);
                    scroll_hor.reset();
                }
                // Ads are requested after every list result, refresh or load-more; the 1 ms post
                // runs loadAd after this callback returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, 1);

                break;
            case R.id.get_comment_list:
                BaseVideoCommentInfo commentInfo = (BaseVideoCommentInfo) object;
                if (commentInfo != null) {
                    // Uses the switcher last passed to onLoadComments, and hides it when the
                    // comment list is empty.
                    if (commentInfo.getCommentList() != null && commentInfo.getCommentList().size() > 0) {
                        commentSwitcher.setVisibility(View.VISIBLE);
                        helper.showComments(commentSwitcher, commentInfo.getCommentList());
                    } else {
                        commentSwitcher.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.post_add_collection:
                // The response carries no state, so the local flag is flipped. onCollectClick must
                // therefore have stored the state from before the request.
                if (collectionState == 1) {
                    // For example, onCollectClick stores 1, the request succeeds, and 0 is sent to
                    // scroll_hor.
                    collectionState = 0;
                } else {
                    collectionState = 1;
                }
                scroll_hor.updateCollectionState(collectionState);
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object object, String msg, String code) {
        super.onResultError(requestCode, object, msg, code);
        switch (requestCode) {
            case R.id.get_short_video_list:
                // On failure, whatever videoList holds is still handed over, with isRefresh as the
                // flag as in the success paths; no ads are requested.
                scroll_hor.setVideoList(videoList, isRefresh);
                ToastUtils.showShort(code);
                break;
            case R.id.get_comment_list:
                ToastUtils.showShort(code);
                break;
            case R.id.post_add_collection:
                ToastUtils.showShort(code);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the shared player; showing resumes it unless isPause() is true.
        if (hidden) {
            com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
        } else {
            if (!AppPreferences.getInstance().isColumn()) {
                AppPreferences.getInstance().setColumn(true);
            }
            if (mainActivity != null) {
                immersionBar = mainActivity.getImmersionBar();
                if (immersionBar != null) {
                    immersionBar.statusBarDarkFont(false).keyboardEnable(false).init();
                }
            }
            if (!AppPreferences.getInstance().isPause()) {
                int state = 0;
                // The player checked and started is whichever of the two players scroll_hor
                // currently shows.
                if (scroll_hor.isShowOtherPlayer()) {
                    state = scroll_hor.getOtherColumnVideoPlayer().getCurrentState();
                } else {
                    state = scroll_hor.getColumnVideoPlayer().getCurrentState();
                }
                // With state 0, the visible player is started through startPlayLogic; any other
                // state resumes the shared manager.
                if (state == 0) {
                    if (scroll_hor.isShowOtherPlayer()) {
                        scroll_hor.getOtherColumnVideoPlayer().startPlayLogic();
                    } else {
                        scroll_hor.getColumnVideoPlayer().startPlayLogic();
                    }
                } else {
                    com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
                }
            }

        }
    }

    /**
     * Resets paging and empties videoList. With a positive id, it marks a pending head video and
     * asks helper to load it, and the list is requested only after onVideoLoaded. With an id of 0
     * or less, the list is cleared but nothing is requested; without a presenter, nothing happens.
     */
    public void refreshColumn(int videoId) {
        if (presenter != null) {
            isRefresh = true;
            page = 1;
            pageTime = 0;
            videoList.clear();
            if (videoId > 0) {
                pendingAdd = 1;
                helper.loadVideo(videoId);
            }
        }
    }

    /**
     * Starts the feed at videoId: at once when the page exists, otherwise once initData runs.
     */
    public void setVideoId(int videoId) {
        // presenter is set in initViews, so a non-null presenter shows the view is ready.
        if (presenter != null) {
            refreshColumn(videoId);
        } else {
            startVideoId = videoId;
        }
    }

    @Override
    public void onEvent(final EventMessage event) {
        super.onEvent(event);
        // Handled on the UI thread because the handler updates scroll_hor.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 9 calls setColumnMessageNum(true) and type 10 calls
                // setColumnMessageNum(false); other types are ignored.
                if (event.getType() == 9) {//消息列表
                    scroll_hor.setColumnMessageNum(true);

                } else if (event.getType() == 10) {//消息列表
                    scroll_hor.setColumnMessageNum(false);

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        // helper is created in initData, so initData must have run before the fragment is
        // destroyed.
        helper.release();
        eventBus.unregister(this);
    }

    @Override
    public void onLoadMore() {
        // Clears the list and clears isRefresh, so the new batch reaches scroll_hor only through
        // the ad callbacks.
        videoList.clear();
        isRefresh = false;
        presenter.loadShortVideos(columnType);
    }

    @Override
    public void onCollectClick(int videoId, int shareType) {
        // An error reply leaves collectionState at this value.
        collectionState = shareType;
        presenter.addCollection(videoId);
    }

    @Override
    public void onLoadComments(TextSwitcher commentSwitcher, VideoInfo videoInfo) {
        this.commentSwitcher = commentSwitcher;
        // Comments are requested for page 1 with cursor 0.
        presenter.loadComments(videoInfo.getId(), 1, 0L);
    }

    @Override
    public void onCommentClick(VideoInfo videoInfo) {
        playbackListener.onCommentClick(videoInfo.getId());
    }

    @Override
    public void onTitleChanged(String string) {
        // A null or empty title clears the text view.
        if (!TextUtils.isEmpty(string)) {
            column_title.setText(string);
        } else {
            column_title.setText("");
        }
    }

    @Override
    public void onVideoShare(VideoInfo video) {
        if (video != null) {
            helper.showVideoDialog(getActivity(), video);
        }
    }

    @Override
    public void onVideoPlayed(int videoId) {
        presenter.addPlayCount(videoId);
    }

    @Override
    public void onScrollOffsetChanged(int videoId) {
    }

    @Override
    public void onSwipeLike(int videoId) {
        // likeVideo receives 1 for a like and 0 for an unlike.
        presenter.likeVideo(videoId, 1);
        playbackListener.showLikeAnimation();
    }

    @Override
    public void onSwipeUnlike(int videoId) {
        presenter.likeVideo(videoId, 0);
        playbackListener.showUnlikeAnimation();
    }

    @Override
    public void onVideoLoaded(VideoInfo video) {
        // Stores the start video first and only then requests the list, so pendingVideo is set
        // when onResult arrives.
        this.pendingVideo = video;
        presenter.loadShortVideos(columnType);
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtils.showShort(errorMessage);
    }

    private void loadAd() {
        // The express size requested is the full screen size, in pixels.
        float expressWidth = ScreenUtils.getScreenWidth();
        float expressHeight = ScreenUtils.getScreenHeight();
        // AdSlot，请求广告参数配置
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setAdCount(maxAdCount)
                .build();

        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("AD", message);
                ToastUtils.showShort(message);
                // Without ads, a batch loaded by onLoadMore is handed over as it is.
                if (!isRefresh) {
                    scroll_hor.setVideoList(videoList, false);
                }
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // An empty batch is handled like an error.
                if (ads == null || ads.isEmpty()) {
                    ToastUtils.showShort(" ad is null!");
                    if (!isRefresh) {
                        scroll_hor.setVideoList(videoList, false);
                    }
                    return;
                }
                // Reset per batch, so the check below counts only this batch's renders.
                adLoadCount = 0;
                for (final TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                        }

                        @Override
                        public void onVideoAdStartPlay() {
                        }

                        @Override
                        public void onVideoAdPaused() {
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                        }

                        @Override
                        public void onVideoAdComplete() {
                        }

                        @Override
                        public void onClickRetry() {
                            ToastUtils.showShort(" onClickRetry !");
                            Log.d("drawss", "onClickRetry!");
                        }
                    });
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // A render failure hands the list over without ads and, on refresh,
                            // resets scroll_hor. This runs once for each failing ad.
                            scroll_hor.setVideoList(videoList, isRefresh);
                            if (isRefresh) {
                                scroll_hor.reset();
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            adLoadCount++;
                            // Insertion waits until both ads have rendered; if one render fails,
                            // this point is never reached and onRenderFail handles the list
                            // instead.
                            if (adLoadCount == maxAdCount) {
                                if (isRefresh) {
                                    // On refresh, the list is already in scroll_hor, so ads are
                                    // written into the list it returns; on load-more, they go into
                                    // videoList before it is handed over.
                                    insertAds(scroll_hor.getVideoInfoList(), ads);
                                } else {
                                    insertAds(videoList, ads);
                                    scroll_hor.setVideoList(videoList, false);
                                }
                            }
                        }
                    });
                    ad.render();
                }
            }
        });
    }

    /**
     * Replaces every 10th video with the second ad (if present) and every other 5th video with the first ad.
     */
    public void insertAds(List<VideoInfo> videoInfoList, List<TTNativeExpressAd> ttAdList) {
        // Nothing changes when either list is empty.
        if (videoInfoList == null || videoInfoList.size() <= 0 || ttAdList.size() <= 0) {
            return;
        }

        // i is a 1-based position. With 12 videos and 2 ads, position 5 (index 4) gets the first
        // ad and position 10 (index 9) the second; with only 1 ad, position 10 keeps its video.
        for (int i = 1; i < videoInfoList.size() + 1; i++) {
            if (i % 10 == 0) {
                if (ttAdList.size() > 1) {
                    VideoInfo videoInfo = new VideoInfo();
                    // Each ad entry is a new VideoInfo with video type 1, the ad attached and an
                    // empty cover. It overwrites the video at that index rather than being
                    // inserted, so the list length stays the same.
                    videoInfo.setVideoType(1);
                    videoInfo.setTtNativeExpressAd(ttAdList.get(1));
                    videoInfo.setCover("");
                    videoInfoList.set(i - 1, videoInfo);
                }
            } else if (i % 5 == 0) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setVideoType(1);
                videoInfo.setTtNativeExpressAd(ttAdList.get(0));
                videoInfo.setCover("");
                videoInfoList.set(i - 1, videoInfo);
            }
        }
    }
}
