/*
 * Runs a course detail page that plays the course's chapters either in an embedded video player or
 * through a background audio service, and shows intro, table and comment fragments in a tabbed
 * pager. initListener sets up the lists, flags and placeholder tabs. loadData sizes the player
 * area and sends three requests, whose results arrive in onResult or onResultError, each filling
 * one key of fragmentCache until rebuildTabsIfNeeded can swap in the real pages. The video-list
 * result leads to a view-history request, and that result picks the chapter and resume point for
 * playVideoAt. isAudioPlaying decides which player every click, pay launch and completion callback
 * acts on. A pay or login result, or event type 1, drops cache keys 1 and 2 and reloads them after
 * 500 ms.
 */
package com.garritia.mcollege.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.config.SystemConfigList;
import com.garritia.mcollege.bean.mine.BaseVideoListInfo;
import com.garritia.mcollege.bean.mine.VideoListInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.bean.video.BaseVideoCommentInfo;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.LikeInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.listener.EmptyVideoLogger;
import com.garritia.mcollege.listener.IntStringCallback;
import com.garritia.mcollege.listener.PlayStateListener;
import com.garritia.mcollege.listener.VideoControlListener;
import com.garritia.mcollege.listener.VideoPlayerCallback;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.order.VIPPayActivity;
import com.garritia.mcollege.ui.share.SharePagerAdapter;
import com.garritia.mcollege.ui.fragment.video.CommentFragment;
import com.garritia.mcollege.ui.fragment.video.IntroductionFragment;
import com.garritia.mcollege.ui.fragment.video.TableFragment;
import com.garritia.mcollege.ui.service.countdown.AudioServiceHelper;
import com.garritia.mcollege.ui.service.callback.AudioServiceCallback;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.ActivityCollector;
import com.garritia.mcollege.utils.KeyboardWatcher;
import com.garritia.mcollege.utils.VideoDialogPlayerHelper;
import com.garritia.mcollege.utils.timeutil.IntervalTimer;
import com.garritia.mcollege.view.AudioController.AudioView;
import com.garritia.mcollege.view.dialog.VideoEndDialog;
import com.garritia.mcollege.view.dialog.VideoLastDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 视频详情页
 */
public class VideoDetailActivity extends BaseActivity implements VideoControlListener, VideoDetailView,
        AudioServiceCallback {
    @BindView(R.id.img_vip_text)
    TextView img_vip_text;
    @BindView(R.id.img_buy_course_text)
    TextView img_buy_course_text;
    @BindView(R.id.img_buy_text)
    TextView img_buy_text;
    /**
     * Read from the "courseId" intent extra, or 0 when the extra is absent, and passed to every
     * request, pay launch and share dialog on this page.
     */
    public int courseId;

    VideoDetailPresenter videoDetailPresenter;
    /**
     * Started by initProgressTimer from loadData and cancelled in onDestroy, so it only runs while
     * the page exists.
     */
    IntervalTimer progressTimer;    //播放记录倒计时
    /**
     * Holds the last video-list result. resetVideoList copies its list into videoList, and the
     * history handler marks one of its entries as playing before it is serialized into the table
     * fragment, so it must be set before a history result arrives.
     */
    BaseVideoInfo baseVideoInfo;

    @BindView(R.id.detail_video_include_rl)
    RelativeLayout detail_video_include_rl;
    @BindView(R.id.list_item_btn)
    ImageView list_item_btn;
    @BindView(R.id.list_item_container)
    FrameLayout list_item_container;
    @BindView(R.id.video_full_container)
    FrameLayout video_full_container;
    @BindView(R.id.my_audio_view)
    AudioView my_audio_view;

    @BindView(R.id.video_tablayout)
    SlidingTabLayout video_tablayout;
    @BindView(R.id.video_viewpager)
    ViewPager video_viewpager;
    /**
     * Always holds the same two titles. It is handed to each SharePagerAdapter, so it is cleared
     * and refilled in place instead of being replaced.
     */
    List<String> tabTitles;

    @BindView(R.id.confrim_btn)
    ImageView confrim_btn;
    @BindView(R.id.video_like_img)
    ImageView video_like_img;
    @BindView(R.id.video_collection_img)
    ImageView video_collection_img;
    @BindView(R.id.video_like_img_ll)
    LinearLayout video_like_img_ll;
    @BindView(R.id.video_collection_img_ll)
    LinearLayout video_collection_img_ll;
    @BindView(R.id.video_detail_buttom_rl)
    RelativeLayout video_detail_buttom_rl;
    @BindView(R.id.video_detail_comment_ll)
    RelativeLayout video_detail_comment_ll;
    @BindView(R.id.video_detail_input_ll)
    LinearLayout video_detail_input_ll;
    @BindView(R.id.video_detail_input)
    EditText video_detail_input;
    @BindView(R.id.video_detail_no_vip_ll)
    LinearLayout video_detail_no_vip_ll;


    @BindView(R.id.input_view)
    View input_view;
    @BindView(R.id.video_back_img)
    ImageView video_back_img;
    @BindView(R.id.video_like_num)
    TextView video_like_num;
    @BindView(R.id.video_right_share)
    ImageView video_right_share;
    @BindView(R.id.video_detail_rl)
    RelativeLayout video_detail_rl;

    /**
     * Recreated by every resetVideoList call and bound as the cover of the embedded player group.
     * It gets the course cover only once courseInfo is loaded.
     */
    private ImageView coverImage;
    private SharePagerAdapter pagerAdapter;

    private VideoDialogPlayerHelper videoPlayerHelper;
    /**
     * Stays null until a get_course_info result carries a course, so the bottom bar, onResume's
     * store step, cover loading and updatePriceDisplay all check it before use.
     */
    private VideoInfo courseInfo;
    private VideoRequest videoRequester;

    private User currentUser;
    /**
     * Pages of the pager. initTabs fills it with placeholders and rebuildTabsIfNeeded refills it
     * from fragmentCache.
     */
    private ArrayList<Fragment> pageFragments;
    /**
     * Working chapter list shared with both players through setVideoList and setmUriList. Single
     * entries are replaced in place when a play URL is fetched again (get_video_info,
     * onVideoLoaded), so positions must stay aligned with baseVideoInfo's list.
     */
    private List<VideoInfo> videoList;
    private Fragment currentFragment;
    /**
     * Set true once rebuildTabsIfNeeded has rebuilt the pager and blocks further rebuilds. Every
     * reload path sets it back to false before dropping cache keys 1 and 2.
     */
    private boolean needRebuildTabs = false;
    /**
     * Created on first use and then reused by both the video and audio completion paths. Each show
     * call replaces its listener so that "next" advances the right player.
     */
    VideoEndDialog courseUnlockDialog;
    VideoLastDialog loginTipDialog;
    /**
     * 1 means liked and any other value means not liked. A post_add_like result flips it locally,
     * since the response only carries the new total.
     */
    private int likeStatus = 0;
    private int collectionStatus = 0;
    /**
     * Audio mode to restore after a pay or login round trip. It comes from the "isAudio" result
     * extra or from the share map in onResume, and playVideoAt consumes it when returnedFromPay is
     * set.
     */
    private boolean isAudioPlay = false;
    /**
     * Index of the chapter highlighted in the table. It is updated by the history handler and by
     * onIndexChanged when page 1 holds a TableFragment.
     */
    public int currentTablePosition = 0;
    /**
     * Set when request 302 or 303 returns result 101. The next playVideoAt then restores the
     * previous mode instead of choosing by media type, and until then onResume does not resume the
     * embedded video.
     */
    private boolean returnedFromPay = false;
    /**
     * Key 1 holds the intro fragment, key 2 the table fragment and key 3 the comment fragment.
     * rebuildTabsIfNeeded reads it, and reloads remove keys 1 and 2 so they are filled again.
     */
    private Map<Integer, Object> fragmentCache;
    /**
     * True while the audio service is the active player. Clicks, pay launches, exitPage and
     * onDestroy branch on it to decide which player to pause, record or stop.
     */
    private boolean isAudioPlaying = false;

    /**
     * Index whose play URL is being fetched again by getVideoInfo. The get_video_info result
     * writes the new info at this index and selects it.
     */
    private int pendingIndex;
    /**
     * Set by onResume's share-map path and cleared in onStop. If the page stops within 500 ms, the
     * delayed reload is skipped and the share map is left for the next resume.
     */
    private boolean isResumingFromPay = false;

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
     * repeated taps on the comment bar alternate between the two.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_video_detail);
    }

    @Override
    public void initListener() {
        // The player manager is chosen here, before initVideoHelper in loadData creates the
        // player. When RomUtils.isXiaomi() holds, Exo2PlayerManager is used; otherwise
        // IjkPlayerManager.
        if (RomUtils.isXiaomi()) {
            com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        } else {
            com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(com.shuyu.gsyvideoplayer.player.IjkPlayerManager.class);
        }
        PlayerConfig.create(false).enable(false).apply();
        // Its calls are the ones whose results come back through onResult and onResultError under
        // the R.id request codes handled below.
        videoRequester = (VideoRequest) request(new VideoRequest(this));
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
        // These lists and flags must exist before loadData runs, because initTabs and the result
        // handlers write into them.
        videoList = new ArrayList<>();
        pageFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        isAudioPlay = false;
        returnedFromPay = false;
        isAudioPlaying = false;
        isResumingFromPay = false;
        fragmentCache = new HashMap<>();
        courseId = getIntent().getIntExtra("courseId", 0);
        videoDetailPresenter = new VideoDetailPresenter(this);
        // A snapshot only. onClick and event type 1 read the preferences again, because login can
        // happen in another activity.
        currentUser = AppPreferences.getInstance().getUser();
        VideoLastDialog.setCanShow(true);

        // Builds placeholder pages so the pager has content before any request returns.
        initTabs();
    }

    @Override
    public void loadData() {
        // The height is the width from ScreenUtils.getScreenWidth() divided by 1.666, so 1080 gives 648.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(com.blankj.utilcode.util.ScreenUtils.getScreenWidth(), (int) (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 1.666));
        detail_video_include_rl.setLayoutParams(buttonLayoutParams);
        // Three independent requests. Each result, success or error, fills one fragmentCache key,
        // so the order in which they return does not matter to the tab rebuild.
        videoRequester.getCourseInfo(courseId);
        videoRequester.getCourseVideoList(courseId, 1, 0L);
        videoRequester.getCommentList(courseId, 2, 1, 0L);

        // Must run before initPlayerCallbacks, initProgressTimer and any result handler, because
        // all of them dereference videoPlayerHelper.
        initVideoHelper();
        // Starts the audio service when it does not exist yet; otherwise it only hands courseId to
        // setSourceType.
        initAudioView();

        // Registers this page as the service's second listener so that onPlayCompletion,
        // onPlaylistEnd and onVideoChange reach it. Nothing is registered if the service is not
        // available yet.
        setPlayServiceListener();

        initClickListeners();

        initPlayerCallbacks();

        initKeyboardWatcher();

        videoDetailPresenter.bindTabPager(video_viewpager, video_tablayout, video_detail_comment_ll, video_detail_no_vip_ll);

        // Started last, after the player exists, because every tick reads the player's state.
        initProgressTimer();
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Creates the two placeholder pages with empty JSON arguments and opens the pager on page 1
     * (the table), which onIndexChanged later expects to hold the TableFragment.
     */
    private void initTabs() {
        tabTitles.add("简介");
        tabTitles.add("目录");
        needRebuildTabs = false;
        pageFragments.add(IntroductionFragment.newInstance(""));
        pageFragments.add(TableFragment.newInstance(""));

        pagerAdapter = new SharePagerAdapter(getSupportFragmentManager(), tabTitles, pageFragments);
        video_viewpager.setAdapter(pagerAdapter);
        video_tablayout.setViewPager(video_viewpager);
        //设置刚开始滚动到第二页
        video_viewpager.setCurrentItem(1);
        video_tablayout.setCurrentTab(1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    /**
     * Chooses one of three states. No course or a price of 0 shows the invite text. A paid course
     * shows the price button to guests and to users whose buyStatus is not 1. A bought course
     * shows img_buy_text. The user is read fresh from preferences, not from the field.
     */
    private void updatePriceDisplay(VideoInfo courseInfo) {
        User currentUser = AppPreferences.getInstance().getUser();
        if (courseInfo == null) {
            img_vip_text.setText(getResources().getString(R.string.invite_friends_text));
            img_vip_text.setVisibility(View.VISIBLE);
            img_buy_text.setVisibility(View.GONE);
            img_buy_course_text.setVisibility(View.GONE);
        } else {
            if (courseInfo.getPrice() == 0) {
                img_vip_text.setText(getResources().getString(R.string.invite_friends_text));
                img_vip_text.setVisibility(View.VISIBLE);
                img_buy_text.setVisibility(View.GONE);
                img_buy_course_text.setVisibility(View.GONE);
            } else {
                img_vip_text.setVisibility(View.GONE);
                if (currentUser == null) {
                    img_buy_text.setVisibility(View.GONE);
                    img_buy_course_text.setVisibility(View.VISIBLE);
                    // For example, an accurate price of 19.9 gives "¥19.9" followed by the
                    // purchase suffix.
                    img_buy_course_text.setText("¥" + courseInfo.getAccuratePrice() + "元购买本课程");
                } else {
                    if (courseInfo.getBuyStatus() == 1) {
                        img_buy_text.setVisibility(View.VISIBLE);
                        img_buy_course_text.setVisibility(View.GONE);
                    } else {
                        img_buy_text.setVisibility(View.GONE);
                        img_buy_course_text.setVisibility(View.VISIBLE);
                        img_buy_course_text.setText("¥" + courseInfo.getAccuratePrice() + "元购买本课程");
                    }
                }
            }
        }
    }

    private void rebuildTabsIfNeeded() {
        // Runs only once the results for keys 1, 2 and 3 are all in the cache and the flag is
        // clear. The flag then blocks further rebuilds until a reload clears it. Key 3 stays in
        // the cache, so a reload of keys 1 and 2 rebuilds again, but it becomes no page: only the
        // intro and table fragments become pages, which matches the two titles.
        if (fragmentCache.size() == 3 && !needRebuildTabs) {
            pageFragments.clear();
            tabTitles.clear();
            tabTitles.add("简介");
            tabTitles.add("目录");
            needRebuildTabs = true;
            // Page order follows the HashMap's iteration over the remaining keys, and the titles
            // are matched to pages by position.
            for (Map.Entry<Integer, Object> entry : fragmentCache.entrySet()) {
                if (entry.getKey() != 3) {
                    pageFragments.add((Fragment) entry.getValue());
                }
            }
            // A new adapter is set each time, and the pager returns to page 1 as it does in
            // initTabs.
            pagerAdapter = new SharePagerAdapter(getSupportFragmentManager(), tabTitles, pageFragments);
            video_viewpager.setAdapter(pagerAdapter);
            video_tablayout.setViewPager(video_viewpager);
            video_viewpager.setCurrentItem(1);
            video_tablayout.setCurrentTab(1);
        }
    }

    /**
     * Public so it can be called again once the service exists. A null service is skipped
     * silently.
     */
    public void setPlayServiceListener() {
        if (getPlayService() != null) {
            getPlayService().setSecondListener(VideoDetailActivity.this);
        }
    }

    private void initClickListeners() {
        list_item_btn.setOnClickListener(this);
        video_detail_comment_ll.setOnClickListener(this);
        confrim_btn.setOnClickListener(this);
        video_like_img_ll.setOnClickListener(this);
        video_collection_img_ll.setOnClickListener(this);
        video_detail_buttom_rl.setOnClickListener(this);
        input_view.setOnClickListener(this);
        video_back_img.setOnClickListener(this);
        video_right_share.setOnClickListener(this);
    }

    private void initAudioView() {
        if (getPlayService() != null) {
            getPlayService().setSourceType(courseId);
        } else {
            startPlayService();
        }
        // The view is given whatever getPlayService() returns at this point.
        my_audio_view.setPlayService(getPlayService());
        my_audio_view.setAudioViewClickListener(new VideoPlayerCallback() {
            @Override
            public void onSwitchToVideoClick() {
                AudioServiceHelper.getInstance().cancel();
                isAudioPlaying = false;
                isAudioPlay = false;
                my_audio_view.setVisibility(View.GONE);

                videoPlayerHelper.setPlayTag(0, "RecyclerView2List");
                videoPlayerHelper.bindToGroup(0, coverImage, "RecyclerView2List", list_item_container, list_item_btn);

                if (getPlayService().getPlayingPosition() != -1) {
                    videoDetailPresenter.loadVideo(videoList.get(getPlayService().getPlayingPosition()).getId(), getPlayService().getPlayingPosition(),
                            (int) getPlayService().getCurrentPosition(), isAudioPlaying);
                }
            }

            @Override
            public void onPlayClick() {
                // Play and pause both call togglePlayPause, so the service's own state decides
                // what happens.
                getPlayService().togglePlayPause();
            }

            @Override
            public void onPauseClick() {
                getPlayService().togglePlayPause();
            }

            @Override
            public void onFreeTipClick(VideoInfo videoInfo) {
                if (isAudioPlaying) {
                    if (getPlayService().isPlaying()) {
                        getPlayService().pause();
                    }
                } else {
                    videoPlayerHelper.getVideoPlayer().onVideoPause();
                }
                Intent intent = new Intent(VideoDetailActivity.this, VIPPayActivity.class);
                intent.putExtra("videoInfo", videoInfo);
                intent.putExtra("from", 2);
                intent.putExtra("isAudio", isAudioPlaying);
                startActivityForResult(intent, 302);
            }

            @Override
            public void onBackClick() {
                exitPage();
            }

            // Guests go to login without a result code. Otherwise isAudioPlaying is set true
            // before the dialog, and the dialog gets the service's current video.
            @Override
            public void onShareClick() {
                if (AppPreferences.getInstance().getUser() == null) {
                    Intent intent = new Intent(VideoDetailActivity.this, WXLoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!isFinishing()) {
                        isAudioPlaying = true;
                        videoDetailPresenter.showVideoDialog(VideoDetailActivity.this, courseId, getPlayService().getCurrentVideo(), isAudioPlaying);
                    }
                }
            }
        });
    }

    private void initVideoHelper() {
        videoPlayerHelper = new VideoDialogPlayerHelper(this);
        // The page is the player's response listener, which is how onSelect, onIndexChanged,
        // onPlayUrlExpired, onPriceClick and onAudioItemReached reach it.
        videoPlayerHelper.getVideoPlayer().setVideoResponseListener(this);

        videoPlayerHelper.setContainer(video_full_container);
        videoPlayerHelper.getVideoPlayer().setQuit(false);
        videoPlayerHelper.getVideoPlayer().setSwithAudioOrVideoListener(new PlayStateListener() {
            @Override
            public void onSwitchToAudioClick(int videoPosition, boolean switchToAudio) {
                isAudioPlaying = true;
                if (switchToAudio) {
                    videoPlayerHelper.exitFull();
                }
                videoDetailPresenter.loadVideo(videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo().getId(), videoPlayerHelper.getVideoPlayer().getmPlayPosition(), videoPosition, isAudioPlaying);
            }

            @Override
            public void onFreeTipClick(boolean http) {
                if (http) {
                    videoPlayerHelper.exitFull();
                }
                if (isAudioPlaying) {
                    if (getPlayService().isPlaying()) {
                        getPlayService().pause();
                    }
                } else {
                    videoPlayerHelper.getVideoPlayer().onVideoPause();
                }
                Intent intent = new Intent(VideoDetailActivity.this, VIPPayActivity.class);
                intent.putExtra("videoInfo", videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo());
                intent.putExtra("from", 2);
                intent.putExtra("isAudio", isAudioPlaying);
                startActivityForResult(intent, 302);
            }

            @Override
            public void onBackClick() {
                exitPage();
            }

            // Unlike the audio view's share, this sets isAudioPlaying false so the dialog treats
            // the embedded player's video as the one shared.
            @Override
            public void onShareClick() {
                if (AppPreferences.getInstance().getUser() == null) {
                    Intent intent = new Intent(VideoDetailActivity.this, WXLoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!isFinishing()) {
                        isAudioPlaying = false;
                        videoDetailPresenter.showVideoDialog(VideoDetailActivity.this, courseId, videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo(), isAudioPlaying);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read again on every click, because login may have finished in another activity since the
        // last click.
        currentUser = AppPreferences.getInstance().getUser();
        switch (v.getId()) {
            case R.id.list_item_btn:
                // Replays the embedded player's current chapter from position 0.
                playList(videoList, videoPlayerHelper.getVideoPlayer().getmPlayPosition(), 0);
                break;
            case R.id.video_detail_comment_ll:
                if (currentUser == null) {
                    Intent intent = new Intent(this, WXLoginActivity.class);
                    // Request 303 makes a successful login (result 101) reload the course and
                    // video list in onActivityResult.
                    startActivityForResult(intent, 303);
                } else {
                    toggleKeyboard(this);
                }
                break;
            case R.id.confrim_btn:
                if (currentUser == null) {
                    Intent intent = new Intent(this, WXLoginActivity.class);
                    startActivityForResult(intent, 303);
                } else {
                    String inputText = video_detail_input.getText().toString();
                    if (TextUtils.isEmpty(inputText)) {
                        ToastUtils.showShort(getResources().getString(R.string.input_hint_text));
                    } else {
                        // The input is cleared before the request, so a failed post only shows the
                        // error toast and the text is not restored.
                        video_detail_input.setText("");
                        videoRequester.makeComment(courseId, 2, inputText);
                    }
                }
                break;
            case R.id.video_like_img_ll:
                if (currentUser == null) {
                    Intent intent = new Intent(this, WXLoginActivity.class);
                    // Like and collection send guests to login without a result code, so no reload
                    // follows here.
                    startActivity(intent);
                } else {
                    videoRequester.addLike(courseId);
                }
                break;
            case R.id.video_collection_img_ll:
                if (currentUser == null) {
                    Intent intent = new Intent(this, WXLoginActivity.class);
                    startActivity(intent);
                } else {
                    videoRequester.addCollection(courseId);
                }
                break;
            case R.id.video_back_img:
                exitPage();
                break;
            case R.id.video_detail_buttom_rl:
                if (currentUser == null) {
                    Intent intent = new Intent(this, WXLoginActivity.class);
                    startActivity(intent);
                } else if (courseInfo != null) {
                    // Nothing happens until courseInfo is loaded. A free course opens the share dialog for
                    // whichever player is active. An unbought paid course opens pay with from 1. A
                    // bought course does nothing.
                    if (courseInfo.getPrice() == 0) {
                        if (isAudioPlaying) {
                            videoDetailPresenter.showVideoDialog(VideoDetailActivity.this, courseId, getPlayService().getCurrentVideo(), isAudioPlaying);
                        } else {
                            videoDetailPresenter.showVideoDialog(VideoDetailActivity.this, courseId, videoPlayerHelper.getVideoPlayer()
                                    .getPlayIngVideoInfo(), isAudioPlaying);
                        }
                    } else {
                        //未购买
                        if (courseInfo.getBuyStatus() == 0) {
                            if (isAudioPlaying) {
                                if (getPlayService().isPlaying()) {
                                    getPlayService().pause();
                                }
                            } else {
                                videoPlayerHelper.getVideoPlayer().onVideoPause();
                            }

                            Intent intent = new Intent(this, VIPPayActivity.class);
                            intent.putExtra("videoInfo", courseInfo);
                            intent.putExtra("from", 1);
                            intent.putExtra("isAudio", isAudioPlaying);
                            startActivityForResult(intent, 302);
                        }
                    }
                }
                break;
            case R.id.input_view:
                // A tap on the input_view overlay closes the keyboard.
                KeyboardUtils.hideSoftInput(video_detail_input);
                break;
            case R.id.video_right_share:
                if (AppPreferences.getInstance().getUser() == null) {
                    Intent intent = new Intent(this, WXLoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!isFinishing()) {
                        // Always passes the embedded player's current video, even while the audio
                        // service is the active player.
                        videoDetailPresenter.showVideoDialog(VideoDetailActivity.this, courseId, videoPlayerHelper
                                .getVideoPlayer().getPlayIngVideoInfo(), isAudioPlaying);
                    }
                }
                break;
        }
    }

    /**
     * Records progress and releases the players before finishing. In video mode it stops the
     * service, writes the player's position into the VideoInfo, posts EventMessage type 5 with
     * that info as JSON and updates the view history. In audio mode it records only while the
     * service is playing, and it never stops the service, so audio continues after the page
     * closes.
     */
    public void exitPage() {
        if (!isAudioPlaying) {
            if (getPlayService() != null) {
                getPlayService().stopPlayback();
            }
            if (videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo() != null) {
                VideoInfo playingVideo = videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo();
                playingVideo.setPlayingPosition(videoPlayerHelper.getVideoPlayer().getCurrentPositionWhenPlaying());
                playingVideo.setCourseId(courseId);
                playingVideo.setAudioPlay(false);
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(5, com.blankj.utilcode.util.GsonUtils.toJson(playingVideo)));
                videoRequester.updateVideoViewHistory(videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo().getId(), videoPlayerHelper.getVideoPlayer()
                        .getCurrentPositionWhenPlaying());
            }
        } else if (getPlayService() != null && getPlayService().isPlaying()) {
            if (getPlayService().getCurrentVideo() != null) {
                VideoInfo playingVideo = getPlayService().getCurrentVideo();
                playingVideo.setPlayingPosition((int) getPlayService().getCurrentPosition());
                playingVideo.setCourseId(courseId);
                playingVideo.setAudioPlay(true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(5, com.blankj.utilcode.util.GsonUtils.toJson(playingVideo)));
                videoRequester.updateVideoViewHistory(playingVideo.getId(), (int) getPlayService().getCurrentPosition());
            }
        }
        // Every embedded-player resource is released here regardless of mode, and setQuit(true)
        // comes before the release calls.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        videoPlayerHelper.getVideoPlayer().setQuit(true);
        videoPlayerHelper.releasePlayer();
        videoPlayerHelper.getVideoPlayer().release();
        videoPlayerHelper.getVideoPlayer().getGSYVideoManager().releaseMediaPlayer();
        videoPlayerHelper.getVideoPlayer().onVideoReset();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back presses that get here also record progress and release the players through
        // exitPage.
        super.onBackPressed();
        exitPage();
    }

    /**
     * Ignores a null or empty list. Otherwise it marks audio as not playing in preferences, starts
     * the embedded player at position with an offset of videoPosition, counts the study, records
     * watch type 1 and cancels the AudioServiceHelper.
     */
    public void playList(List<VideoInfo> videoList, int position, int videoPosition) {
        if (videoList != null && videoList.size() > 0) {
            AppPreferences.getInstance().setAudioPlaying(false);
            videoPlayerHelper.setPlayTag(0, "RecyclerView2List");
            videoPlayerHelper.playList(videoList, position, videoPosition);
            videoPlayerHelper.bindToGroup(0, coverImage, "RecyclerView2List", list_item_container, list_item_btn);
            videoRequester.addTotalStudy(courseId, videoList.get(position).getId());
            recordWatchCount(videoList.get(position), 1);

            AudioServiceHelper.getInstance().cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ignore flag skips exactly one resume and is cleared at the same time.
        if (AppPreferences.getInstance().isIgnoreResume()) {
            AppPreferences.getInstance().setIgnoreResume(false);
        } else {
            Log.e("生命", "onResume");
            // A pay result is handled only while a user is logged in. from 1 adds the course to the
            // store only once courseInfo is loaded (a page opened after a share sheet elsewhere has
            // none yet), and it needs an "isAudio" Boolean in the same map for the unboxing below.
            if (AppPreferences.getInstance().getShareFrom() != null && AppPreferences.getInstance().getUser() != null) {
                Map<String, Object> dataMap = AppPreferences.getInstance().getShareFrom();
                if (dataMap.get("from") != null) {
                    int from = (int) dataMap.get("from");
                    if (from == 1) {
                        //在分销
                        if (courseInfo != null && courseInfo.getStoreMoney() > 0) {
                            videoRequester.getSystemConfig();
                            videoRequester.addCourseToStore(courseId);
                        }
                        isAudioPlay = (Boolean) dataMap.get("isAudio");
                        needRebuildTabs = false;
                        isResumingFromPay = true;

                        fragmentCache.remove(2);
                        fragmentCache.remove(1);
                        // The 500 ms delay lets the page finish resuming. The share map is emptied
                        // only inside the runnable, so a stop before it runs leaves the map to be
                        // handled on the next resume.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isResumingFromPay) {
                                    HashMap<String, Object> resetMap = new HashMap<>();
                                    AppPreferences.getInstance().setShareFrom(resetMap);

                                    videoRequester.getCourseVideoList(courseId, 1, 0L);
                                    videoRequester.getCourseInfo(courseId);
                                }
                            }
                        }, 500);
                    }
                }
            }
            // The embedded video resumes only when no audio mode is active and no pay return is
            // pending; otherwise playVideoAt chooses what plays after the reload.
            if (!isAudioPlay && !returnedFromPay && !isAudioPlaying) {
                videoPlayerHelper.getVideoPlayer().onVideoResume();
                com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
            }
        }
    }

    @Override
    protected void onStop() {
        // Cancels a pending delayed reload from onResume.
        super.onStop();
        Log.e("生命", "onStop");
        isResumingFromPay = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("生命", "onPause");
        // Pauses only the embedded player; audio keeps playing.
        videoPlayerHelper.getVideoPlayer().onVideoPause();
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
    }

    @Override
    protected void onResult(int requestCode, Object data, String message) {
        super.onResult(requestCode, data, message);
        switch (requestCode) {
            // Scans every config entry, so the last one whose program is "share_prompt" wins. An
            // empty or missing value falls back to the share_money_text string. The dialog's
            // callbacks do nothing.
            case R.id.get_system_config:
                SystemConfigList systemConfigList = (SystemConfigList) data;
                String promptString = "";
                if (systemConfigList != null && systemConfigList.getSystemConfigList() != null) {
                    for (int i = 0; i < systemConfigList.getSystemConfigList().size(); i++) {
                        promptString = systemConfigList.getSystemConfigList().get(i).getProgram().equals("share_prompt") ?
                                systemConfigList.getSystemConfigList().get(i).getProgramValue() : promptString;
                    }
                }

                if (TextUtils.isEmpty(promptString)) {
                    promptString = getResources().getString(R.string.share_money_text);
                }

                CommonUtils.showConfirmDialog(VideoDetailActivity.this, getResources().getString(R.string.share_money_tip_text), promptString, getResources().getString
                        (R.string.i_know_tip), "", new CommonUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.get_course_info:
                BaseVideoInfo dto = (BaseVideoInfo) data;
                if (dto != null && dto.getCourse() != null) {
                    courseInfo = dto.getCourse();
                    // The server holds the course as bought: it is recorded as paid and unlocked, so
                    // both players advance past its chapter ends without the trial dialog.
                    if (courseInfo.getBuyStatus() == 1) {
                        AppPreferences.getInstance().addPaidCourse(courseId);
                        AppPreferences.getInstance().addUnlockedCourse(courseId);
                    }
                    // A store money above 0 shows the commission share icon; otherwise the plain
                    // share icon.
                    if (courseInfo.getStoreMoney() > 0) {
                        video_right_share.setImageResource(R.mipmap.commission_share_img);
                    } else {
                        video_right_share.setImageResource(R.mipmap.video_share_right_img);
                    }
                    my_audio_view.setStoreMoney(courseInfo.getStoreMoney());
                    likeStatus = dto.getCourse().getLikeStatus();
                    collectionStatus = dto.getCourse().getCollectionStatus();
                    updateLikeView(likeStatus, dto.getCourse().getTotalLike());
                    updateCollectionView(collectionStatus);
                    updatePriceDisplay(courseInfo);
                    // The intro fragment gets the course as JSON, while the fallback branch below
                    // gives an empty intro fragment, so key 1 is filled in both cases and the
                    // rebuild can still happen.
                    fragmentCache.put(1, IntroductionFragment.newInstance(com.blankj.utilcode.util.GsonUtils.toJson(dto.getCourse())));
                } else {
                    likeStatus = 0;
                    collectionStatus = 0;
                    updateLikeView(likeStatus, 0);
                    updateCollectionView(collectionStatus);
                    fragmentCache.put(1, new IntroductionFragment());
                }
                rebuildTabsIfNeeded();
                break;

            case R.id.get_course_video_list:
                baseVideoInfo = (BaseVideoInfo) data;

                // A missing or empty list shows a toast and finishes after 500 ms. Key 2 is not
                // filled on this path, so the tabs are not rebuilt.
                if (baseVideoInfo == null || baseVideoInfo.getVideoList() == null || baseVideoInfo.getVideoList().size() <= 0) {
                    ToastUtils.showShort("课程已丢失，请联系客服");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    // The history is requested only after a non-empty list, because its handler
                    // copies and indexes baseVideoInfo's list.
                    videoRequester.getVideoViewHistory(courseId);
                }
                break;

            case R.id.get_video_view_history:
                dismissLoading();
                BaseVideoListInfo videoListInfo = (BaseVideoListInfo) data;
                // videoList must be refreshed before the chapter search below, because the search
                // and playVideoAt index into it.
                resetVideoList();
                // Only the first history entry is used. Its videoId is matched against each
                // chapter's id; if none matches, playback starts at chapter 0 from position 0. For
                // example, a matching chapter at index 3 with watch time 120 gives playVideoAt(3,
                // 120).
                if (videoListInfo != null && videoListInfo.getViewVideoList() != null && videoListInfo.getViewVideoList().size() > 0 && videoListInfo.getViewVideoList().get(0) != null) {
                    VideoListInfo videoInfo = videoListInfo.getViewVideoList().get(0);
                    Log.e("历史播放视频id", videoInfo.getId() + "视频标题==>" + videoInfo.getTitle());
                    int seekIndex = 0;
                    int videoPosition = 0;
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).getId() == videoInfo.getVideoId()) {
                            seekIndex = i;
                            videoPosition = videoInfo.getWatchTime();
                            break;
                        }
                    }
                    currentTablePosition = seekIndex;
                    Log.e("历史播放视频播放", videoList.get(seekIndex).getId() + "视频标题==>" + videoList.get(seekIndex).getTitle());

                    playVideoAt(seekIndex, videoPosition);

                    // The playing flag is set on baseVideoInfo's entry so the table fragment
                    // serialized below shows that chapter as playing.
                    for (int i = 0; i < baseVideoInfo.getVideoList().size(); i++) {
                        if (videoInfo.getVideoId() == baseVideoInfo.getVideoList().get(i).getId()) {
                            baseVideoInfo.getVideoList().get(i).setPlaying(true);
                            break;
                        }
                    }
                } else {
                    baseVideoInfo.getVideoList().get(0).setPlaying(true);
                    playVideoAt(0, 0);
                }

                fragmentCache.put(2, TableFragment.newInstance(com.blankj.utilcode.util.GsonUtils.toJson(baseVideoInfo)));
                rebuildTabsIfNeeded();
                break;

            case R.id.post_make_comment:
                // Acts only when the pager has a third page and that page is a CommentFragment;
                // the keyboard is hidden in either case.
                currentFragment = pagerAdapter.getCount() > 2 ? pagerAdapter.getItem(2) : null;
                if (currentFragment instanceof CommentFragment) {
                    ((CommentFragment) currentFragment).loadLatestComment();
                }
                KeyboardUtils.hideSoftInput(video_detail_input);
                break;

            case R.id.post_add_course_to_store:
                Log.e("视频详情", "上架成功");
                break;

            case R.id.post_add_like:
                LikeInfo addLike = (LikeInfo) data;
                // The status flips even when the response body is null. The count is refreshed
                // only when the response carries one.
                if (likeStatus == 1) {
                    likeStatus = 0;
                } else {
                    likeStatus = 1;
                }
                if (addLike != null) {
                    updateLikeView(likeStatus, addLike.getTotalLike());
                }
                break;

            case R.id.post_add_collection:
                if (collectionStatus == 1) {
                    collectionStatus = 0;
                } else {
                    collectionStatus = 1;
                }
                updateCollectionView(collectionStatus);
                break;

            case R.id.get_comment_list:
                BaseVideoCommentInfo baseVideoCommentInfo = (BaseVideoCommentInfo) data;
                if (baseVideoCommentInfo != null && baseVideoCommentInfo.getCommentList() != null && baseVideoCommentInfo.getCommentList
                        ().size() > 0) {
                    // A non-empty comment list is passed as JSON; an empty or failed list gives a
                    // CommentFragment with no data, so key 3 is always filled.
                    fragmentCache.put(3, CommentFragment.newInstance(com.blankj.utilcode.util.GsonUtils.toJson(baseVideoCommentInfo)));
                } else {
                    fragmentCache.put(3, new CommentFragment());
                }
                rebuildTabsIfNeeded();
                break;

            case R.id.get_video_info:
                BaseVideoInfo dto2 = (BaseVideoInfo) data;
                if (dto2 != null && dto2.getVideo() != null && dto2.getVideo().size() > 0 && dto2.getVideo().get(0) != null) {
                    VideoInfo videoInfo1 = dto2.getVideo().get(0);
                    // The fetched info replaces the expired entry at pendingIndex. The list is
                    // then pushed into whichever player is active, and onSelect starts that index
                    // only if the active player is not already on it.
                    videoList.set(pendingIndex, videoInfo1);
                    Log.e("播放出错", "成功替换");
                    if (isAudioPlaying) {
                        getPlayService().setVideoList(videoList);
                    } else {
                        videoPlayerHelper.getVideoPlayer().setmUriList(videoList);
                    }
                    onSelect(pendingIndex);
                }
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object data, String errorCode, String message) {
        super.onResultError(requestCode, data, errorCode, message);
        switch (requestCode) {
            // Failures of user actions only show the server message.
            case R.id.post_make_comment:
            case R.id.post_add_like:
            case R.id.get_system_config:
            case R.id.post_add_collection:
                ToastUtils.showShort(message);
                break;
            // A failed load still fills its cache key with an empty fragment, so a single failure
            // does not keep the tabs from rebuilding.
            case R.id.get_course_info:
                likeStatus = 0;
                collectionStatus = 0;
                fragmentCache.put(1, new IntroductionFragment());
                rebuildTabsIfNeeded();
                updatePriceDisplay(null);
                break;

            case R.id.get_course_video_list:
                fragmentCache.put(2, new TableFragment());
                rebuildTabsIfNeeded();
                break;

            case R.id.get_comment_list:
                fragmentCache.put(3, new CommentFragment());
                rebuildTabsIfNeeded();
                break;

            case R.id.get_video_info:
                Log.e("播放出错", "失败替换");
                ToastUtils.showShort(message);
                break;
            case R.id.post_add_course_to_store:
                Log.e("视频详情", "上架失败");
                break;
            case R.id.get_video_view_history:
                // The table is still built from the list already received, but nothing starts
                // playing on this path.
                resetVideoList();
                fragmentCache.put(2, TableFragment.newInstance(com.blankj.utilcode.util.GsonUtils.toJson(baseVideoInfo)));
                rebuildTabsIfNeeded();
                break;
        }
    }

    /**
     * 播放指定位置的视频
     */
    private void playVideoAt(int index, int time) {
        if (getPlayService() != null && getPlayService().isPlaying() && getPlayService().getCurrentVideo() != null && getPlayService().getCurrentVideo().getId() == videoList.get(index).getId()) {
            isAudioPlaying = true;
            AppPreferences.getInstance().setAudioPlaying(true);
            VideoInfo videoInfo = videoList.get(index);
            getPlayService().setVideoList(videoList);
            getPlayService().setPlayingPosition(index);
            my_audio_view.setPlayService(getPlayService());
            my_audio_view.setVideData(videoInfo);
            my_audio_view.setVisibility(View.VISIBLE);
            if (getPlayService().mediaPlayer != null) {
                // The service restarts at its current position only when the chapter's total
                // duration exceeds the loaded media's duration by more than 2000. For example,
                // 600000 against 30000 restarts it, while 600000 against 599000 keeps the current
                // playback.
                if (getPlayService().getCurrentVideo().getVideoTotalDuration() - getPlayService().mediaPlayer.getDuration() > 2000) {
                    getPlayService().playAt(getPlayService().getPlayingPosition(), (int) getPlayService().getCurrentPosition());
                }
            } else {
                //之前是停止状态
                getPlayService().playAt(getPlayService().getPlayingPosition(), (int) getPlayService().getCurrentPosition());
            }
        } else {
            // Any other chapter still playing in the service is stopped first, so the two players
            // do not run together.
            if (getPlayService() != null && getPlayService().isPlaying()) {
                getPlayService().stopPlayback();
            }
            if (returnedFromPay) {
                // The flag is consumed here, so only the first playVideoAt after a pay return
                // restores the mode.
                returnedFromPay = false;
                if (isAudioPlay) {
                    isAudioPlay = false;
                    isAudioPlaying = true;
                    if (getPlayService() != null) {
                        AppPreferences.getInstance().setAudioPlaying(true);
                        VideoInfo videoInfo = videoList.get(index);
                        getPlayService().setVideoList(videoList);
                        my_audio_view.setPlayService(getPlayService());
                        my_audio_view.setVideData(videoInfo);
                        my_audio_view.setVisibility(View.VISIBLE);
                        // Audio resumes with play() on the service's own position; index only
                        // picks the data shown in the audio view.
                        getPlayService().play();
                    } else {
                        ToastUtils.showShort("初始化服务");
                    }
                } else {
                    isAudioPlaying = false;
                    playList(videoList, index, time);
                }
            } else {
                if (videoList.get(index).getMediaType() == 1) {
                    my_audio_view.setVisibility(View.GONE);
                    isAudioPlaying = false;
                    playList(videoList, index, time);
                } else {
                    isAudioPlaying = true;
                    if (getPlayService() != null) {
                        getPlayService().setVideoList(videoList);
                        VideoInfo videoInfo = videoList.get(index);
                        my_audio_view.setPlayService(getPlayService());
                        my_audio_view.setVideData(videoInfo);
                        my_audio_view.setVisibility(View.VISIBLE);
                        getPlayService().playAt(index, time);
                        AppPreferences.getInstance().setAudioPlaying(true);
                    } else {
                        ToastUtils.showShort("初始化服务");
                    }
                }
            }
        }
    }

    /**
     * Must run after baseVideoInfo is set. It builds a fresh cover view (loaded only once
     * courseInfo exists), binds it to the player group and replaces videoList's contents with the
     * received chapters.
     */
    private void resetVideoList() {
        coverImage = new ImageView(this);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (courseInfo != null) {
            if (!TextUtils.isEmpty(courseInfo.getCover())) {
                ImageLoader.loadImage(coverImage, courseInfo.getCover());
            }
        }
        videoPlayerHelper.bindToGroup(0, coverImage, "RecyclerView2List", list_item_container, list_item_btn);
        videoList.clear();
        videoList.addAll(baseVideoInfo.getVideoList());
    }

    /**
     * Status 1 shows the liked image and any other value shows the unliked one. totalLike is shown
     * as a plain number.
     */
    public void updateLikeView(int likeStatus, int totalLike) {
        if (likeStatus == 1) {
            video_like_img.setImageResource(R.mipmap.like_img);
        } else {
            video_like_img.setImageResource(R.mipmap.unlike_img);
        }
        video_like_num.setText(totalLike + "");
    }

    public void updateCollectionView(int collectionStatus) {
        if (collectionStatus == 1) {
            video_collection_img.setImageResource(R.mipmap.collection_img);
        } else {
            video_collection_img.setImageResource(R.mipmap.uncollection_img);
        }
    }

    private void initPlayerCallbacks() {
        videoPlayerHelper.getVideoPlayer().setOnMediaPlayListener(new IntStringCallback() {
            @Override
            public void onResult(int type, String url) {
                // A local file, or isWifiConnected() holding, plays on. If isMobileData() also holds there, the tip flag is
                // set again.
                if (url.startsWith("file") || NetworkUtils.isWifiConnected()) {
                    // For a local file or while isWifiConnected() holds, the tip flag is set again
                    // only when isMobileData() also holds.
                    if (NetworkUtils.isMobileData() && NetworkUtils.isWifiConnected()) {
                        if (!CollegeApplication.getInstance().askOnMobileData) {
                            CollegeApplication.getInstance().setAskOnMobileData(true);
                        }
                    }
                } else {
                    // Otherwise, with the flag set and isMobileData() holding, playback pauses until the
                    // dialog is answered.
                    if (CollegeApplication.getInstance().askOnMobileData) {
                        if (NetworkUtils.isMobileData()) {
                            videoPlayerHelper.getVideoPlayer().onVideoPause();
                            com.blankj.utilcode.util.LogUtils.w("第一次暂停", "1");
                            videoPlayerHelper.showConfirmDialog(VideoDetailActivity.this, "正在使用移动网络流量，是否继续播放", "确定", "取消", new VideoDialogPlayerHelper.ConfirmCallback() {
                                @Override
                                public void onCancel() {
                                    // Cancelling releases all videos, keeps the prompt on, sets
                                    // the play tag to -1 and reattaches the cover without
                                    // end-of-list handling.
                                    com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
                                    CollegeApplication.getInstance().setAskOnMobileData(true);
                                    videoPlayerHelper.setPlayTag(-1, "RecyclerView2List");
                                    resetCover(false);

                                    videoPlayerHelper.getVideoPlayer().setNeedShowWifiTip(true);
                                }

                                @Override
                                public void onConfirm() {
                                    // Confirming turns the prompt off for later plays, restarts
                                    // the player with tag 0, rebinds the cover group, counts the
                                    // study and cancels the AudioServiceHelper.
                                    CollegeApplication.getInstance().setAskOnMobileData(false);
                                    videoPlayerHelper.getVideoPlayer().setNeedShowWifiTip(false);
                                    videoPlayerHelper.setPlayTag(0, "RecyclerView2List");
                                    videoPlayerHelper.getVideoPlayer().startPlayLogic();
                                    videoPlayerHelper.bindToGroup(0, coverImage, "RecyclerView2List", list_item_container, list_item_btn);
                                    videoRequester.addTotalStudy(courseId, videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo().getId());
                                    AudioServiceHelper.getInstance().cancel();
                                }
                            });
                        }
                    }
                }
            }
        });

        videoPlayerHelper.setVideoCallback(new EmptyVideoLogger() {
            @Override
            public void onAutoComplete(String message, Object... obj) {
                // Advances only while a later chapter exists. Free chapters (status 1) and
                // chapters with urlStatus 0 go on. A locked chapter goes on only if courseId is
                // among the paid courses recorded by the course-info result; otherwise urlStatus 1
                // opens the dialog with isBuy 1, urlStatus 2 with isBuy 0, and any other value
                // shows nothing.
                if (videoPlayerHelper.getVideoPlayer().getmPlayPosition() < videoPlayerHelper.getVideoPlayer().getList().size() - 1) {
                    final VideoInfo videoInfo = videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo();
                    if (videoInfo.getFreeStatus() == 1) {
                        videoPlayerHelper.getVideoPlayer().playNext();
                    } else if (videoInfo.getUrlStatus() != 0) {
                        if (AppPreferences.getInstance().getPaidCourses() != null && AppPreferences.getInstance().getPaidCourses().containsKey(courseId)) {
                            videoPlayerHelper.getVideoPlayer().playNext();
                        } else {
                            if (videoPlayerHelper.isFullscreen()) {
                                videoPlayerHelper.exitFull();
                                // In full screen the dialog is shown 550 ms after exitFull, the
                                // same delay resetCover uses.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (videoInfo.getUrlStatus() == 1) {
                                            showVideoEndDialog(courseId, 1);
                                        } else if (videoInfo.getUrlStatus() == 2) {
                                            showVideoEndDialog(courseId, 0);
                                        }
                                    }
                                }, 550);
                            } else {
                                if (videoInfo.getUrlStatus() == 1) {
                                    showVideoEndDialog(courseId, 1);
                                } else if (videoInfo.getUrlStatus() == 2) {
                                    showVideoEndDialog(courseId, 0);
                                }
                            }
                        }
                    } else {
                        videoPlayerHelper.getVideoPlayer().playNext();
                    }
                } else {
                    // At the last chapter it closes any small window, then resetCover(true) leads
                    // to onVideoComplete and the end-of-list handling.
                    super.onAutoComplete(message, obj);
                    if (videoPlayerHelper.isSmallShown()) {
                        videoPlayerHelper.dismissSmallWindow();
                    }
                    resetCover(true);
                }
            }

            @Override
            public void onPrepared(String message, Object... obj) {
                super.onPrepared(message, obj);
            }
        });
    }

    /**
     * isBuy reaches the dialog only when it is first created; a reused dialog gets just the new
     * course id.
     */
    public void showVideoEndDialog(final int courseId, int isBuy) {
        if (courseUnlockDialog != null) {
            courseUnlockDialog.setCourseId(courseId);
            courseUnlockDialog.show();
        } else {
            courseUnlockDialog = new VideoEndDialog(VideoDetailActivity.this, courseId, isBuy, false);
            courseUnlockDialog.show();
        }

        // The listener is replaced on each call so that "next" advances the embedded player; the
        // audio variant replaces it with one that advances the service.
        courseUnlockDialog.setListener(new VideoEndDialog.VideoEndListener() {
            @Override
            public void onNext() {
                videoPlayerHelper.getVideoPlayer().playNext();
            }
        });
    }

    /**
     * After leaving full screen, the cover is reattached 550 ms later. isLast also runs
     * end-of-list handling. The cover image is loaded only once courseInfo is.
     */
    private void resetCover(final boolean isLast) {
        if (videoPlayerHelper.isFullscreen()) {
            videoPlayerHelper.exitFull();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (courseInfo != null) {
                        ImageLoader.loadImage(coverImage, courseInfo.getCover());
                    }
                    videoPlayerHelper.bindToGroup(0, coverImage, "RecyclerView2List", list_item_container, list_item_btn);
                    if (isLast) {
                        onVideoComplete();
                    }
                }
            }, 550);
        } else {
            if (courseInfo != null) {
                ImageLoader.loadImage(coverImage, courseInfo.getCover());
            }
            videoPlayerHelper.bindToGroup(0, coverImage, "RecyclerView2List", list_item_container, list_item_btn);
            if (isLast) {
                onVideoComplete();
            }
        }
    }

    /**
     * Any chapter with urlStatus other than 0 shows the last-chapter dialog. In audio mode the
     * play button is reset, and the service's position is set to the last index before stopping.
     * For example, with 8 chapters the position becomes 7.
     */
    public void onPlayListEnd() {
        boolean hasLockedVideo = false;
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getUrlStatus() != 0) {
                    hasLockedVideo = true;
                    break;
                }
            }
        }
        if (hasLockedVideo) {
            showVideoLastDialog();
        }
        if (isAudioPlaying && getPlayService() != null) {
            if (my_audio_view != null) {
                if (my_audio_view.getStart() != null) {
                    my_audio_view.getStart().setImageResource(R.mipmap.audio_play_img);
                    my_audio_view.setPlay(false);
                }
            }

            getPlayService().playingPosition = videoList.size() - 1;
            getPlayService().stopPlayback();
        }
    }

    //显示免费看完后的付款对话框
    public void showVideoLastDialog() {
        // The dialog is created once and reused; its confirm opens login only for guests.
        if (loginTipDialog != null) {
            loginTipDialog.show();
        } else {
            loginTipDialog = new VideoLastDialog(VideoDetailActivity.this, false);
            loginTipDialog.show();
        }

        loginTipDialog.setListener(new VideoLastDialog.VideoLastListener() {
            @Override
            public void onConfirm() {
                if (AppPreferences.getInstance().getUser() == null) {
                    Intent intent = new Intent(VideoDetailActivity.this, WXLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Reached from resetCover(true) when the embedded player finishes its last chapter.
     */
    public void onVideoComplete() {
        onPlayListEnd();
    }

    @Override
    public void onEvent(final EventMessage event) {
        super.onEvent(event);
        // Runs on the UI thread, so the Handler created inside posts its delayed reload on the
        // main looper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 1 with a logged-in user drops keys 1 and 2 and reloads them after 500 ms,
                // so the intro and table rebuild with the new user's data. The comment key is
                // kept.
                if (event.getType() == 1) {
                    if (AppPreferences.getInstance().getUser() != null) {
                        currentUser = AppPreferences.getInstance().getUser();
                        needRebuildTabs = false;
                        fragmentCache.remove(2);
                        fragmentCache.remove(1);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoRequester.getCourseVideoList(courseId, 1, 0L);
                                videoRequester.getCourseInfo(courseId);
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //设置分享回调
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {
            }
        });
        switch (requestCode) {
            case 302:
            case 303:
                // Result 101 from pay (302) or login (303) reads "isAudio" from data, which must
                // be non-null, and sets returnedFromPay. It then reloads the list and course after
                // 500 ms, so the history handler's playVideoAt restores the mode. Result 102 only
                // resumes paused audio.
                if (resultCode == 101) {
                    isAudioPlay = data.getBooleanExtra("isAudio", false);
                    needRebuildTabs = false;
                    returnedFromPay = true;
                    fragmentCache.remove(2);
                    fragmentCache.remove(1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoRequester.getCourseVideoList(courseId, 1, 0L);
                            videoRequester.getCourseInfo(courseId);
                        }
                    }, 500);
                } else if (resultCode == 102) {
                    if (isAudioPlaying) {
                        if (getPlayService().isPaused()) {
                            getPlayService().play();
                        }
                    }
                }
                break;
            // Request code 10103 goes through Tencent a second time. A stored share video id above
            // 0 is reported and reset to 0 on completion. The same toast shows on completion,
            // error and cancel.
            case 10103:
                Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        if (AppPreferences.getInstance().getShareVideoId() > 0) {
                            videoDetailPresenter.reportShare(AppPreferences.getInstance().getShareVideoId());
                            AppPreferences.getInstance().setShareVideoId(0);
                        }
                        ToastUtils.showShort(getResources().getString(R.string.share_text));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ToastUtils.showShort(getResources().getString(R.string.share_text));
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showShort(getResources().getString(R.string.share_text));
                    }
                });
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. While a small window is shown it does nothing; in full screen
        // it leaves full screen; otherwise it runs exitPage. Other keys return false without
        // calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!videoPlayerHelper.isSmallShown()) {
                if (videoPlayerHelper.isFullscreen()) {
                    videoPlayerHelper.exitFull();
                } else {
                    exitPage();
                }
            }
            return true;
        }
        return false;
    }

    //实时记录播放记录
    private void initProgressTimer() {
        progressTimer = new IntervalTimer();
        // Every 3000 ms it records the embedded player's position, only when the player's state is
        // 2 and it has a playing video. Audio progress is not recorded by this timer.
        progressTimer.start(3000L, new IntervalTimer.TickListener() {
            @Override
            public void onTick(long loop) {
                if (videoPlayerHelper.getVideoPlayer().getCurrentState() == 2 && videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo() != null) {
                    videoRequester.updateVideoViewHistory(videoPlayerHelper.getVideoPlayer().getPlayIngVideoInfo().getId(), videoPlayerHelper.getVideoPlayer().getCurrentPositionWhenPlaying
                            ());
                }
            }
        });
    }

    @Override
    public void onSelect(int index) {
        // Each mode restarts only when the index differs from its current position: audio from 0
        // with watch type 2, video with watch type 1. addTotalStudy is sent even when the index is
        // already playing.
        if (isAudioPlaying) {
            if (getPlayService() != null && getPlayService().getPlayingPosition() != index) {
                AppPreferences.getInstance().setAudioPlaying(true);
                my_audio_view.setPlayService(getPlayService());
                my_audio_view.setVideData(videoList.get(index));
                getPlayService().playAt(index, 0);
                onIndexChanged(index);
                recordWatchCount(videoList.get(index), 2);
            }
        } else {
            if (videoPlayerHelper.getVideoPlayer().getmPlayPosition() != index) {
                AppPreferences.getInstance().setAudioPlaying(false);
                videoPlayerHelper.attachToGroup(list_item_container, list_item_btn);
                videoPlayerHelper.getVideoPlayer().playAt(index);
                onIndexChanged(index);
                recordWatchCount(videoList.get(index), 1);
            }
        }
        videoRequester.addTotalStudy(courseId, videoList.get(index).getId());
    }

    @Override
    public void onAudioItemReached(int index) {
        isAudioPlaying = true;
        if (videoPlayerHelper.isFullscreen()) {
            videoPlayerHelper.exitFull();
        }
        videoDetailPresenter.loadVideo(videoPlayerHelper.getVideoPlayer().getList().get(index).getId(), index, 0, isAudioPlaying);
    }

    @Override
    public void onIndexChanged(int pageIndex) {
        if (pagerAdapter != null) {
            // Page 1 holds the table fragment after both initTabs and the rebuild. The highlight
            // and currentTablePosition change only when it is a TableFragment.
            currentFragment = pagerAdapter.getItem(1);
            if (currentFragment instanceof TableFragment) {
                currentTablePosition = pageIndex;
                ((TableFragment) currentFragment).selectPosition(pageIndex);
            }
        }
    }

    @Override
    public void onPlayUrlExpired(int index) {
        // The index is stored before the request because the get_video_info result has only the
        // new info and uses pendingIndex to place it.
        pendingIndex = index;
        Log.e("播放出错", "调用接口重新加载数据");
        videoRequester.getVideoInfo(videoList.get(index).getId());
    }

    @Override
    public void onPriceClick(VideoInfo info) {
        // Only locked chapters (urlStatus other than 0) open pay, with "from" 2 and request 302;
        // unlocked ones are ignored.
        if (info.getUrlStatus() != 0) {
            if (isAudioPlaying) {
                if (getPlayService().isPlaying()) {
                    getPlayService().pause();
                }
            } else {
                videoPlayerHelper.getVideoPlayer().onVideoPause();
            }
            Intent intent = new Intent(this, VIPPayActivity.class);
            intent.putExtra("videoInfo", info);
            intent.putExtra("from", 2);
            intent.putExtra("isAudio", isAudioPlaying);
            startActivityForResult(intent, 302);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        videoPlayerHelper.getVideoPlayer().setQuit(true);
        // The service is stopped only in video mode; audio started here keeps playing after the
        // page is destroyed.
        if (!isAudioPlaying) {
            if (getPlayService() != null) {
                getPlayService().stopPlayback();
            }
        }
        // The page's audio callbacks end with it, so a chapter that ends later is handled only by the mini-player.
        if (getPlayService() != null) {
            getPlayService().setSecondListener(null);
        }
        videoDetailPresenter.release();
        // The flags are reset and the progress timer cancelled before super.onDestroy.
        isAudioPlay = false;
        returnedFromPay = false;
        isResumingFromPay = false;
        isAudioPlaying = false;
        likeStatus = 0;
        collectionStatus = 0;
        progressTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down event outside the focused EditText hides the keyboard after 100 ms, and the event
        // is still dispatched normally. Other events follow the Activity's usual path: the window
        // first, then onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }, 100);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Uses window coordinates of the focused view, and the edges count as outside. For example,
     * left 40 and width 600 give right 640, so x 700 is outside and x 300 is inside. A null or
     * non-EditText view always gives false.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Called by the service on a chapter change: it moves the table highlight and records watch
     * type 2.
     */
    @Override
    public void onVideoChange(VideoInfo videoInfo, int index) {
        onIndexChanged(index);
        videoRequester.addTotalStudy(courseId, videoInfo.getId());
        recordWatchCount(videoInfo, 2);
    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onProgressUpdate(int linkTime) {

    }

    @Override
    public void onBufferingUpdate(int completeTime) {

    }

    @Override
    public void onTimerTick(long phase) {

    }

    /**
     * The service has finished its list; the handling is shared with the embedded player's end of
     * list.
     */
    @Override
    public void onPlaylistEnd(VideoInfo videoInfo) {
        onPlayListEnd();
    }

    @Override
    public void onPlayCompletion(VideoInfo videoInfo) {
        // Mirrors the embedded player's onAutoComplete for the service: free chapters, urlStatus 0
        // and courses in the paid list advance, and locked chapters show the shared dialog. There
        // is no full-screen handling, and the last chapter goes to onAudioComplete.
        if (getPlayService().getPlayingPosition() < getPlayService().getPlaylist().size() - 1) {
            if (videoInfo.getFreeStatus() == 1) {
                getPlayService().playNext();
            } else if (videoInfo.getUrlStatus() != 0) {
                if (AppPreferences.getInstance().getPaidCourses() != null && AppPreferences.getInstance().getPaidCourses().containsKey(courseId)) {
                    getPlayService().playNext();
                } else {
                    if (videoInfo.getUrlStatus() == 1) {
                        showVideoEndDialogForAudio(courseId, 1);
                    } else if (videoInfo.getUrlStatus() == 2) {
                        showVideoEndDialogForAudio(courseId, 0);
                    }
                }
            } else {
                getPlayService().playNext();
            }
        } else {
            onAudioComplete();
        }
    }

    /**
     * Shares courseUnlockDialog with the video path. Only the listener differs, and it advances
     * the service.
     */
    public void showVideoEndDialogForAudio(final int courseId, int isBuy) {
        if (courseUnlockDialog != null) {
            courseUnlockDialog.setCourseId(courseId);
            courseUnlockDialog.show();
        } else {
            courseUnlockDialog = new VideoEndDialog(VideoDetailActivity.this, courseId, isBuy, false);
            courseUnlockDialog.show();
        }

        courseUnlockDialog.setListener(new VideoEndDialog.VideoEndListener() {
            @Override
            public void onNext() {
                getPlayService().playNext();
            }
        });
    }

    public void onAudioComplete() {
        // End-of-list handling runs only when the service still has a current video.
        if (getPlayService() != null && getPlayService().getCurrentVideo() != null) {
            onPlayListEnd();
        }
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onVideoLoaded(VideoInfo videoInfo, int playPosition, int videoPosition, boolean playMusic) {
        //替换数据源
        videoList.set(playPosition, videoInfo);
        Log.e("播放出错", "成功替换");
        // Audio branch: hands the list to the service, shows the audio view, plays at
        // videoPosition and pauses the embedded player. Without a service only a toast is shown,
        // and the video is still paused.
        if (playMusic) {
            if (getPlayService() != null) {
                getPlayService().setVideoList(videoList);
                AppPreferences.getInstance().setAudioPlaying(true);
                my_audio_view.setPlayService(getPlayService());
                my_audio_view.setVideData(videoList.get(playPosition));
                my_audio_view.setVisibility(View.VISIBLE);
                getPlayService().playAt(playPosition, videoPosition);
            } else {
                ToastUtils.showShort("初始化服务");
            }

            videoPlayerHelper.getVideoPlayer().onVideoPause();
        } else {
            AppPreferences.getInstance().setAudioPlaying(false);
            videoPlayerHelper.getVideoPlayer().setmUriList(videoList);
            if (getPlayService() != null) {
                getPlayService().pause();
                // Video branch: pauses the service. If the player is in state 5 on the same
                // chapter and the chapter's total duration exceeds the player's duration by more
                // than 2000, it reloads from the service's position; otherwise it seeks to
                // videoPosition and resumes. A different chapter always reloads from the service's
                // position, not videoPosition.
                if (videoPlayerHelper.getVideoPlayer().getCurrentState() == 5 && videoPlayerHelper.getVideoPlayer().getmPlayPosition() == playPosition) {
                    if (videoList.get(playPosition).getVideoTotalDuration() - videoPlayerHelper.getVideoPlayer().getDuration() > 2000) {
                        videoPlayerHelper.playList(videoList, playPosition, (int) getPlayService().getCurrentPosition());
                    } else {
                        videoPlayerHelper.getVideoPlayer().seekTo(videoPosition);
                        videoPlayerHelper.getVideoPlayer().onVideoResume();
                    }
                } else {
                    videoPlayerHelper.playList(videoList, playPosition, (int) getPlayService().getCurrentPosition());
                }
            } else {
                ToastUtils.showShort("初始化服务");
            }
        }
    }

    /**
     * Maps urlStatus 0 to type 3, 1 to 2, 2 to 1 and any other value to 0. For example, a chapter
     * with urlStatus 1 viewed in audio mode sends type 2 with watch type 2.
     */
    public void recordWatchCount(VideoInfo videoInfo, int watchType) {
        int videoType = videoInfo.getUrlStatus() == 0 ? 3 : 0;
        videoType = videoInfo.getUrlStatus() == 1 ? 2 : videoType;
        videoType = videoInfo.getUrlStatus() == 2 ? 1 : videoType;
        videoRequester.addVideoWatchCount(videoInfo.getId(), videoType, watchType);
    }

    private void initKeyboardWatcher() {
        // When the keyboard appears, the input bar is padded at the bottom by the keyboard height
        // and given focus; when it hides, the bar is hidden and the input loses focus and cursor.
        new KeyboardWatcher(this).setKeyboardListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                ViewGroup.LayoutParams layoutParams = video_detail_input_ll.getLayoutParams();
                video_detail_input_ll.setPadding(0, 0, 0, keyboardHeight);
                video_detail_input_ll.setLayoutParams(layoutParams);
                video_detail_input_ll.setVisibility(View.VISIBLE);
                video_detail_input.setFocusable(true);
                video_detail_input.setFocusableInTouchMode(true);
                video_detail_input.setCursorVisible(true);
                video_detail_input.requestFocus();
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                video_detail_input_ll.setVisibility(View.GONE);
                video_detail_input.setFocusable(false);
                video_detail_input.setFocusableInTouchMode(false);
                video_detail_input.setCursorVisible(false);
            }
        });

        // A click on the input toggles the soft keyboard, which in turn shows or hides the bar
        // through the watcher.
        video_detail_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        //每触摸两次重新启用输入框的焦点和光标
        video_detail_input.setOnTouchListener(new View.OnTouchListener() {
            // This counts touch events, not taps. A plain tap delivers a down and an up, which
            // reaches 2 and re-enables focus and cursor after onKeyboardHidden turned them off.
            int touch_flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touch_flag++;
                if (touch_flag == 2) {
                    touch_flag = 0;
                    video_detail_input.setFocusable(true);
                    video_detail_input.setFocusableInTouchMode(true);
                    video_detail_input.setCursorVisible(true);
                }
                return false;
            }
        });
    }
}
