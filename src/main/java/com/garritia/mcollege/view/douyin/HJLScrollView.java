/*
 * Runs a horizontally paged video feed on three screen-wide cards and returns to the middle card
 * after each swipe. A release more than 200 pixels from the touch-down offset animates to an outer
 * card and reports a like or unlike. scrollToNext then snaps back to the middle, advances
 * currentIndex and calls refreshCovers and updatePlayback. updatePlayback moves the shared overlay
 * onto the middle card, plays the current video on one of two players chosen by index parity, and
 * preloads the next video on the other. AppConstants.feedScrollState locks swiping from the
 * release until updatePlayback ends, and setDouYinListener must come before any touch.
 */
package com.garritia.mcollege.view.douyin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.listener.VideoViewListener;
import com.garritia.mcollege.listener.ScrollListener;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.view.video.ColumnVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以+-1滑动的卡片视图
 */

public class HJLScrollView extends HorizontalScrollView implements View.OnClickListener {

    private Context hostContext;
    /**
     * Says which player owns the current video: true on odd indexes, where otherVideoPlayer plays
     * and mainVideoPlayer preloads, and false on even ones; onClick reads it to choose the player
     * to toggle.
     */
    boolean showOtherPlayer;

    /**
     * Three cards laid out at scroll offsets 0, one screen width and two screen widths. The view
     * rests on the middle one, and refreshCovers gives both outer cards the next video's cover, so
     * either swipe direction reveals that video.
     */
    HJLDouYinView leftCard;
    HJLDouYinView centerCard;
    HJLDouYinView rightCard;

    /**
     * Overlay inflated once from item_column that holds both players, the ad container and the
     * side buttons; updatePlayback detaches it and re-adds it to the middle card on every page
     * change.
     */
    private View pageView;
    private List<VideoInfo> videoList;
    private ColumnVideoPlayer mainVideoPlayer, otherVideoPlayer;
    private FrameLayout adContainer;
    private LinearLayout collectionLayout;
    private ImageView collectionIcon;
    private TextView collectionText;
    private LinearLayout messageLayout;
    private TextView messageText;
    private LinearLayout shareLayout;
    private TextSwitcher textSwitcher;
    private VideoInfo currentVideo;
    private RelativeLayout controlLayout;
    protected float downX;
    // 手指按下和抬起时的横向滚动位置
    final int[] oldScrollX = { 0 };
    final int[] newScrollX = { 0 };

    /**
     * Index in videoList of the video on the middle card. It only grows, through scrollToNext, and
     * returns to 0 on reset or on a clearing setVideoList.
     */
    private int currentIndex = 0;

    private VideoViewListener douYinListener;

    /**
     * Called from the onScrollChanged override below on every scroll step; each call installs a
     * fresh OnTouchListener that reads the shared state at the moment of each touch.
     */
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onScrollChanged(HJLScrollView scrollView, int x, int y, int oldx, int oldy) {
            // feedScrollState is cleared only when the scroll lands exactly on offset 1080 from one of
            // these four previous offsets. Any other arrival leaves swiping locked until
            // updatePlayback clears it.
            if ((x == 1080 && oldx == 2160) || (x == 1080 && oldx == 0)|| (x == 1080 && oldx == 1081)|| (x == 1080 && oldx == 1079)) {
                AppConstants.feedScrollState = 0;
            }
            Log.e("偏移量", x + "x轴偏移量---" + oldx + "oldx偏移量scrollType==" + AppConstants.feedScrollState);

            // A listener that returns true consumes the touch before onTouchEvent sees it. Swiping
            // is blocked while a page change is pending (feedScrollState not 0) and on the last video.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (AppConstants.feedScrollState == 0 && currentIndex < videoList.size() - 1) {
                        return false;
                    }

                    return true;
                }
            });


        }


    };

    @Override
    protected int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }


    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Divides the fling speed by 1000 before passing it on, so a 5000 px/s release becomes 5 and
     * the view barely coasts; pages change through the smoothScrollTo calls in onTouchEvent
     * instead.
     */
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / 1000);
        Log.e("抬起速度", "" + velocityY);
    }

    public void setDouYinListener(VideoViewListener douYinListener) {
        this.douYinListener = douYinListener;
    }

    public ColumnVideoPlayer getColumnVideoPlayer() {
        return mainVideoPlayer;
    }

    public ColumnVideoPlayer getOtherColumnVideoPlayer() {
        return otherVideoPlayer;
    }

    public boolean isShowOtherPlayer() {
        return showOtherPlayer;
    }

    public List<VideoInfo> getVideoInfoList() {
        return videoList;
    }


    /**
     * Jumps without animation to card page 0, 1 or 2; for example, page 1 on a 1080-pixel-wide
     * screen scrolls to x = 1080, the resting spot on the middle card.
     */
    public void scrollToPage(int page) {
        scrollTo(ScreenUtils.getScreenWidth() * page, 0);
    }

    /**
     * Records the scroll offset at ACTION_DOWN and compares it with the offset at ACTION_UP to
     * choose the page change; every event still reaches the base class, so normal dragging keeps
     * working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldScrollX[0] = getScrollX();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:


                float dx = ev.getX() - downX;

                Log.e("移动", "getScrollX()" + getScrollX());

                // Reports the live offset on each move; douYinListener is used here without a null
                // check, so setDouYinListener has to run before touches arrive.
                douYinListener.onScrollOffsetChanged(getScrollX());
                break;
            case MotionEvent.ACTION_UP:


                newScrollX[0] = getScrollX();

                // 对比手指抬起和按下时的移动距离
                if (newScrollX[0] - oldScrollX[0] > 200) {
                    // Posted, so it runs after super.onTouchEvent has handled this same ACTION_UP
                    // and started its own fling. Example on a 1080-wide screen: down at 1080 and
                    // up at 1300 differ by 220, which is over 200, so the view animates to 2160,
                    // the right card.
                    post(new Runnable() {
                        @Override
                        public void run() {

                            Log.e("偏移量<====>右", "mOldScrollX[0]" + oldScrollX[0]);

                            smoothScrollTo(oldScrollX[0] + ScreenUtils.getScreenWidth(), 0);

                            // scrollToNext increments currentIndex only after a delay. The id
                            // passed to onSwipeLike below is therefore still the video being
                            // left.
                            scrollToNext();

                            if (currentIndex < videoList.size()) {
                                douYinListener.onSwipeLike(videoList.get(currentIndex).getId());
                            }
                            // Locks swiping through the touch listener until updatePlayback sets
                            // feedScrollState back to 0. The value 2 in the other branch locks it the
                            // same way.
                            AppConstants.feedScrollState = 1;

                        }
                    });

                } else if (newScrollX[0] - oldScrollX[0] < -200) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("偏移量<====>左", "mOldScrollX[0]" + oldScrollX[0]);
                            // Mirror case: a drag ending more than 200 pixels to the left, say
                            // from 1080 to 850, animates to 0, the left card, and scrollToNext
                            // still advances to the following video.
                            smoothScrollTo(oldScrollX[0] - ScreenUtils.getScreenWidth(), 0);

                            scrollToNext();

                            if (currentIndex < videoList.size()) {
                                douYinListener.onSwipeUnlike(videoList.get(currentIndex).getId());
                            }

                            AppConstants.feedScrollState = 2;

                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("偏移量<====>正常", "mOldScrollX[0]" + oldScrollX[0]);
                            // A drag of 200 pixels or less either way animates back to the
                            // starting offset and reports 1080 to the listener; currentIndex and
                            // feedScrollState are left unchanged.
                            smoothScrollTo(oldScrollX[0], 0);

                            douYinListener.onScrollOffsetChanged(1080);
                        }
                    });
                }

                break;


        }

        return super.onTouchEvent(ev);
    }

    public HJLScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
        init();
    }

    public HJLScrollView(Context context) {
        super(context);
        this.hostContext = context;
        init();
    }

    private void init() {
        // Starts unlocked with an empty list at index 0, so a reset before any setVideoList
        // returns early in both refreshCovers and updatePlayback.
        AppConstants.feedScrollState = 0;
        videoList = new ArrayList<>();
        currentIndex = 0;

        cardContainer = new LinearLayout(hostContext);
        LinearLayout.LayoutParams cLayParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        cardContainer.setLayoutParams(cLayParams);
        cardContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Inflated without a parent; it is attached to a card only when updatePlayback runs.
        pageView = LayoutInflater.from(hostContext).inflate(R.layout.item_column, null, false);
        mainVideoPlayer = pageView.findViewById(R.id.mp_video);
        mainVideoPlayer.setLooping(true);
        otherVideoPlayer = pageView.findViewById(R.id.mp_other_video);
        otherVideoPlayer.setLooping(true);
        adContainer = pageView.findViewById(R.id.ad_video_layout);

        // The askOnMobileData flag chosen here is also the flag updatePlayback checks before showing
        // the mobile-data dialog.
        if (CollegeApplication.getInstance().askOnMobileData) {
            mainVideoPlayer.setNeedShowWifiTip(true);
        } else {
            mainVideoPlayer.setNeedShowWifiTip(false);
        }

        collectionLayout = (LinearLayout) pageView.findViewById(R.id.column_collection_ll);
        collectionIcon = (ImageView) pageView.findViewById(R.id.column_collection_iv);
        collectionText = (TextView) pageView.findViewById(R.id.column_collection_tv);
        messageLayout = (LinearLayout) pageView.findViewById(R.id.column_message_ll);
        messageText = (TextView) pageView.findViewById(R.id.column_message_tv);
        shareLayout = (LinearLayout) pageView.findViewById(R.id.column_share_ll);
        ViewGroup.LayoutParams lp = shareLayout.getLayoutParams();
        // Adds 200 pixels of bottom padding to the share button area and reapplies its existing
        // layout params.
        shareLayout.setPadding(0, 0, 0, 200);
        shareLayout.setLayoutParams(lp);
        textSwitcher = (TextSwitcher) pageView.findViewById(R.id.text_switcher);
        controlLayout = (RelativeLayout) pageView.findViewById(R.id.column_control_rl);

        bindClickListeners();


        // Added in left, centre, right order, so child 1 of cardContainer is the middle card that
        // updatePlayback looks up.
        leftCard = new HJLDouYinView(hostContext);
        centerCard = new HJLDouYinView(hostContext);
        rightCard = new HJLDouYinView(hostContext);

        cardContainer.addView(leftCard);
        cardContainer.addView(centerCard);
        cardContainer.addView(rightCard);
        addView(cardContainer);
    }

    private void bindClickListeners() {
        collectionLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
    }

    /**
     * 切换到下一个视频
     */
    public void scrollToNext() {

        // new Handler() binds to the calling thread's Looper, so this runs from the UI thread, as
        // the posted Runnables in onTouchEvent do. After 650 ms, once the smooth scroll has had
        // time to play, the view jumps back to one screen width, the middle card.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                scrollTo(ScreenUtils.getScreenWidth(), 0);

                // Incremented before refreshCovers and updatePlayback so both work on the new
                // video; it grows by one whichever way the swipe went.
                currentIndex++;

                refreshCovers();
                updatePlayback(false);

            }
        }, 650L);

    }

    /**
     * When isNeedClear is false the list is appended, for example after onLoadMore, and
     * currentIndex is kept. This method does not itself refresh the covers or playback.
     */
    public void setVideoList(List<VideoInfo> videoList, boolean isNeedClear) {
        if (isNeedClear) {
            currentIndex = 0;
            this.videoList.clear();
        }
        this.videoList.addAll(videoList);
    }

    /**
     * 切换视频时刷新缩略图
     */
    public void refreshCovers() {
        Log.e("huadong", "" + currentIndex);

        // A list of fewer than two videos leaves the covers untouched, since each branch below
        // reads currentIndex + 1.
        if (videoList == null || videoList.size() <= 1) {
            return;
        }

        if (videoList.size() - 3 == currentIndex) {//到了倒数第三个的时候，去请求刷新数据

            // Fires when exactly three videos remain counting the current one, for example index 7
            // in a list of 10; the covers are then set the same way as in the other branch.
            douYinListener.onLoadMore();

            VideoInfo videoCurrent = videoList.get((currentIndex));
            VideoInfo view = videoList.get((currentIndex + 1));


            // Left and right both get the next video's cover while the centre keeps the current
            // one, so after either swipe the card sliding in already shows what will play.
            leftCard.setCoverUrl(view.getCover());
            centerCard.setCoverUrl(videoCurrent.getCover());
            rightCard.setCoverUrl(view.getCover());

        } else if (videoList != null && videoList.size() > 0 && videoList.size() - 1 > currentIndex) {

            // Reached only while a next video exists (currentIndex < size - 1); on the last video
            // no cover changes.
            VideoInfo videoCurrent = videoList.get((currentIndex));
            VideoInfo view = videoList.get((currentIndex + 1));


            leftCard.setCoverUrl(view.getCover());
            centerCard.setCoverUrl(videoCurrent.getCover());
            rightCard.setCoverUrl(view.getCover());
        }
    }

    /**
     * Restarts from the first video; updatePlayback(true) sets up mainVideoPlayer from scratch
     * rather than relying on a preload, and index 0 is even, so that player is the one used.
     */
    public void reset() {
        currentIndex = 0;
        refreshCovers();
        updatePlayback(true);
    }

    /**
     * 更新即将播放的视频
     * isReset为true时重新设置并播放当前视频
     */
    private void updatePlayback(boolean isReset) {
        // Returns early on an empty list or an index past the end, and in both cases leaves
        // feedScrollState as it was.
        if (videoList == null || videoList.size() <= 0) {
            return;
        }
        if (currentIndex >= videoList.size()) {
            return;
        }
        currentVideo = videoList.get(currentIndex);
        bindVideoInfo(currentVideo);

        // Even and odd indexes alternate between the two players, so one plays while the other
        // holds the next video. Example: index 2 plays on mainVideoPlayer while otherVideoPlayer
        // preloads index 3; after a swipe, index 3 starts on otherVideoPlayer and mainVideoPlayer
        // preloads index 4.
        if(!isOddPage(currentIndex)){
            showOtherPlayer = false;
        }else {
            showOtherPlayer = true;
        }

        // Detaches the overlay before re-adding it, because a View can have only one parent. On a
        // card the cover ImageView is child 0 and the overlay is child 1, so with more than one
        // child only index 1 is removed; otherwise all children are cleared.
        ViewGroup parent = (ViewGroup) pageView.getParent();
        if (parent != null) {
            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            } else {
                parent.removeAllViews();
            }

        }
        ((RelativeLayout) cardContainer.getChildAt(1)).addView(pageView);
        // Hidden by default on every update and shown again only for a videoType 1 item.
        adContainer.setVisibility(View.GONE);
        if (showOtherPlayer) {
            // A videoType 1 item hides both players, and its express ad view replaces whatever the
            // ad container held.
            if (videoList.get(currentIndex).getVideoType() == 1) {
                //广告
                otherVideoPlayer.setVisibility(View.GONE);
                mainVideoPlayer.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(videoList.get(currentIndex).getTtNativeExpressAd().getExpressAdView());

            } else {
                otherVideoPlayer.setVisibility(View.VISIBLE);
                mainVideoPlayer.setVisibility(View.GONE);
                // Starts only when getCurrentState() returns 0; on a swipe this player was
                // released and set up with this video by the preload step of the previous even
                // page.
                if (otherVideoPlayer.getCurrentState() == 0) {

                    // If the network check fails and the askOnMobileData flag is set, the user is asked
                    // before playback starts.
                    if (NetworkUtils.isWifiConnected() || !CollegeApplication.getInstance().askOnMobileData) {

                        otherVideoPlayer.startPlayLogic();
                        douYinListener.onVideoPlayed(videoList.get(currentIndex).getId());
                    } else {

                        // Asks before playing over mobile data. onConfirm only keeps the prompt on
                        // (wifi tip and askOnMobileData set true) and starts nothing here;
                        // onCancel turns the prompt off for both players and the app, then starts
                        // playback and reports onVideoPlayed.
                        CommonUtils.showConfirmDialog(hostContext, "", "正在使用移动网络流量，是否继续播放", "取消", "确定", new CommonUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                otherVideoPlayer.setNeedShowWifiTip(true);
                                CollegeApplication.getInstance().setAskOnMobileData(true);
                            }

                            @Override
                            public void onCancel() {
                                otherVideoPlayer.setNeedShowWifiTip(false);
                                mainVideoPlayer.setNeedShowWifiTip(false);
                                CollegeApplication.getInstance().setAskOnMobileData(false);

                                otherVideoPlayer.startPlayLogic();
                                douYinListener.onVideoPlayed(videoList.get(currentIndex).getId());
                            }
                        });
                    }

                }
            }


            // 预加载下一个视频，并进行缓存
            if (currentIndex < videoList.size() - 1) {
                // Releases mainVideoPlayer and sets it up through setUpWithCache only when the
                // next item is videoType 0; if the next item is an ad, the player stays released,
                // and on the last video this step is skipped.
                mainVideoPlayer.release();
                if (videoList.get(currentIndex + 1).getVideoType() == 0) {
                    mainVideoPlayer.loadThumb(videoList.get(currentIndex + 1).getCover());
                    mainVideoPlayer.setUpWithCache(videoList.get(currentIndex + 1), videoList.get(currentIndex + 1).getTitle());
                }
            }
        } else {
            otherVideoPlayer.setVisibility(View.GONE);
            mainVideoPlayer.setVisibility(View.VISIBLE);
            // true, from reset, sets up mainVideoPlayer on the current video from scratch; false,
            // from scrollToNext, expects the preload done on the previous odd page and only starts
            // the player.
            if (isReset) {
                if (videoList.get(currentIndex).getVideoType() == 1) {
                    //广告

                    otherVideoPlayer.setVisibility(View.GONE);
                    mainVideoPlayer.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(videoList.get(currentIndex).getTtNativeExpressAd().getExpressAdView());

                } else {
                    mainVideoPlayer.loadThumb(videoList.get(currentIndex).getCover());
                    mainVideoPlayer.setUpVideo(videoList.get(currentIndex), true, videoList.get(currentIndex).getTitle());
                    if (NetworkUtils.isWifiConnected() || !CollegeApplication.getInstance().askOnMobileData) {

                        mainVideoPlayer.startPlayLogic();
                        douYinListener.onVideoPlayed(videoList.get(currentIndex).getId());
                    } else {
                        CommonUtils.showConfirmDialog(hostContext, "", "正在使用移动网络流量，是否继续播放", "取消", "确定", new CommonUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                mainVideoPlayer.setNeedShowWifiTip(true);
                                CollegeApplication.getInstance().setAskOnMobileData(true);
                            }

                            @Override
                            public void onCancel() {
                                mainVideoPlayer.setNeedShowWifiTip(false);
                                otherVideoPlayer.setNeedShowWifiTip(false);
                                CollegeApplication.getInstance().setAskOnMobileData(false);

                                mainVideoPlayer.startPlayLogic();
                                douYinListener.onVideoPlayed(videoList.get(currentIndex).getId());
                            }
                        });
                    }
                }

            } else {
                // Acts only when getCurrentState() returns 0, as in the odd-page branch; the ad
                // check sits inside this test, so an ad is shown only in that state.
                if (mainVideoPlayer.getCurrentState() == 0) {
                    if (videoList.get(currentIndex).getVideoType() == 1) {

                        //广告
                        otherVideoPlayer.setVisibility(View.GONE);
                        mainVideoPlayer.setVisibility(View.GONE);
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.removeAllViews();
                        adContainer.addView(videoList.get(currentIndex).getTtNativeExpressAd().getExpressAdView());

                    } else if (NetworkUtils.isWifiConnected() || !CollegeApplication.getInstance().askOnMobileData) {
                        mainVideoPlayer.startPlayLogic();

                        // On this path the last video in the list never triggers onVideoPlayed.
                        if (currentIndex < videoList.size() - 1) {
                            douYinListener.onVideoPlayed(videoList.get(currentIndex).getId());
                        }
                    } else {

                        CommonUtils.showConfirmDialog(hostContext, "", "正在使用移动网络流量，是否继续播放", "取消", "确定", new CommonUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                mainVideoPlayer.setNeedShowWifiTip(true);
                                CollegeApplication.getInstance().setAskOnMobileData(true);
                            }

                            @Override
                            public void onCancel() {
                                mainVideoPlayer.setNeedShowWifiTip(false);
                                otherVideoPlayer.setNeedShowWifiTip(false);
                                CollegeApplication.getInstance().setAskOnMobileData(false);

                                mainVideoPlayer.startPlayLogic();

                                if (currentIndex < videoList.size() - 1) {
                                    douYinListener.onVideoPlayed(videoList.get(currentIndex).getId());
                                }
                            }
                        });
                    }
                }
            }

            //预加载下一个视频，并进行缓存
            if (currentIndex < videoList.size() - 1) {
                // Mirror of the odd-page preload: otherVideoPlayer is released and given the next
                // videoType 0 item, ready for the next odd index.
                otherVideoPlayer.release();
                if (videoList.get(currentIndex + 1).getVideoType() == 0) {
                    otherVideoPlayer.loadThumb(videoList.get(currentIndex + 1).getCover());
                    otherVideoPlayer.setUpWithCache(videoList.get(currentIndex + 1), videoList.get(currentIndex + 1).getTitle());
                }
            }
        }

        // Resetting the shared state lifts the touch listener's swipe lock, which the release in
        // onTouchEvent set to 1 or 2; the AppPreferences pause flag is also cleared on each
        // completed update.
        AppConstants.feedScrollState = 0;

        AppPreferences.getInstance().setPause(false);
    }

    /**
     * 设置留言的数量
     */
    public void setColumnMessageNum(boolean add) {
        // currentVideo is assigned only by updatePlayback and is read below without a null check;
        // add raises or lowers the comment count by one.
        if (messageText == null) {
            return;
        }
        if (add) {
            currentVideo.setTotalComment(currentVideo.getTotalComment() + 1);
        } else {
            currentVideo.setTotalComment(currentVideo.getTotalComment() - 1);
        }
        messageText.setText(currentVideo.getStringTotalComment());
    }

    /**
     * 绑定当前视频的数据
     */
    private void bindVideoInfo(VideoInfo videoInfo) {
        // videoType 1 items show zeroed counters, an empty title and a hidden comment ticker, and
        // request no comments; other items show their collection state, counts and title, and pass
        // textSwitcher to onLoadComments.
        if (videoInfo.getVideoType() == 1) {
            collectionIcon.setImageResource(R.mipmap.column_uncollection_img);
            collectionText.setText("0");
            douYinListener.onTitleChanged("");
            messageText.setText("0");
            textSwitcher.setVisibility(View.INVISIBLE);
        } else {
            if (videoInfo.getIsCollection() == 1) {
                collectionIcon.setImageResource(R.mipmap.column_collection_img);
            } else {
                collectionIcon.setImageResource(R.mipmap.column_uncollection_img);
            }

            collectionText.setText(videoInfo.getStringTotalCollection());
            douYinListener.onTitleChanged(videoInfo.getTitle());
            messageText.setText(videoInfo.getStringTotalComment());
            textSwitcher.setVisibility(View.VISIBLE);
            douYinListener.onLoadComments(textSwitcher, videoInfo);
        }


    }


    /**
     * Changes the current video's collection flag and count locally and redraws them; 1 adds one
     * to the count, and any other value removes one.
     */
    public void updateCollectionState(int isCollection) {
        if (isCollection == 1) {
            collectionIcon.setImageResource(R.mipmap.column_collection_img);

            currentVideo.setTotalCollection(currentVideo.getTotalCollection() + 1);
            currentVideo.setIsCollection(1);
            collectionText.setText(currentVideo.getStringTotalCollection());
        } else {
            collectionIcon.setImageResource(R.mipmap.column_uncollection_img);

            // Clamps at zero, so un-collecting a video whose count is already 0 keeps it at 0.
            if (currentVideo.getTotalCollection() > 0) {
                currentVideo.setTotalCollection(currentVideo.getTotalCollection() - 1);
            } else {
                currentVideo.setTotalCollection(0);
            }

            currentVideo.setIsCollection(0);
            collectionText.setText(currentVideo.getStringTotalCollection());
        }
    }

    /**
     * 是否是奇数
     */
    public boolean isOddPage(int value) {
        // Negative values count as odd too, since Java's % keeps the sign: -3 % 2 is -1, not 0.
        return (value % 2 != 0);
    }


    @Override
    public void onClick(View v) {
        // With no stored user, every button except the play/pause area opens WXLoginActivity
        // instead, and the click goes no further.
        if (v.getId() != R.id.column_control_rl) {
            if (AppPreferences.getInstance().getUser() == null) {
                Intent intent = new Intent(hostContext, WXLoginActivity.class);
                hostContext.startActivity(intent);
                return;
            }
        }

        switch (v.getId()) {
            case R.id.column_collection_ll://收藏
                // All four actions are skipped for videoType 1 items; the collection action also
                // requires that a video has been bound.
                if (currentVideo != null && currentVideo.getVideoType() != 1) {
                    douYinListener.onCollectClick(currentVideo.getId(),currentVideo.getIsCollection());
                }
                break;
            case R.id.column_message_ll:
                if (currentVideo.getVideoType() != 1) {
                    douYinListener.onCommentClick(currentVideo);
                }
                break;
            case R.id.column_share_ll:
                if (currentVideo.getVideoType() != 1) {
                    douYinListener.onVideoShare(currentVideo);
                }
                break;
            case R.id.column_control_rl:
                if (currentVideo.getVideoType() != 1) {
                    // Toggles whichever player showOtherPlayer marks as holding the current video.
                    if (showOtherPlayer) {
                        otherVideoPlayer.togglePlay();
                    } else {
                        mainVideoPlayer.togglePlay();
                    }
                }
                break;

        }
    }


    /**
     * Horizontal row that holds the three cards, created in init as this scroll view's only direct
     * child.
     */
    LinearLayout cardContainer;

}
