/*
 * Manages one SampleVideo shared across list rows. Callers mark the playing row with setPlayTag,
 * and bindToGroup on each row refresh either moves the player into that row's holder or puts the
 * row's own view back. playList picks a URL by clarity state, sets up the playlist, wires the
 * fullscreen button and starts playback. Fullscreen records the player's parent and layout params,
 * rotates through OrientationUtils and adds the player to a custom container or the activity
 * content view; exitFullscreen undoes this after the rotation delay. The speed and clarity pickers
 * share one adapter and option list, and a clarity pick replays the list at the current position.
 */
package com.garritia.mcollege.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.view.speed.SpeedAdapter;
import com.garritia.mcollege.view.speed.SpeedOption;
import com.garritia.mcollege.view.video.SampleVideo;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装视频播放器的统一摞调用
 * 视频列表播放进度处理统一
 * 视频全屏播放等
 */

public class VideoPlayerHelper {

    /**
     * The single player instance that every row, container and picker here moves around or
     * configures.
     */
    public SampleVideo videoPlayer;
    private OrientationUtils orientationUtils;

    /**
     * Set to true on entering fullscreen, and set back to false only inside the delayed runnable
     * of exitFullscreen.
     */
    private boolean isFullscreen;
    /**
     * Cleared by dismissSmallWindow; playList checks it before setting up a new list.
     */
    private boolean isSmallShown;

    /**
     * The activity's content root, used as the fullscreen host when no customContainer is set.
     */
    private ViewGroup fullscreenContainer;
    private ViewGroup customContainer; //承载全屏播放的 容器，如果不设置，就默认全屏到整个屏幕

    /**
     * Recorded by enterFullscreen and used by exitFullscreen to put the player back where it was,
     * with the same layout params and system UI flags.
     */
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams originalLayoutParams;
    private int savedUiVisibility;

    /**
     * Sentinel pair that matches no row until setPlayTag runs; releasePlayer restores both values.
     */
    private int playIndex = -1;
    private String playTag = "NULL";
    /**
     * The list the speed adapter is bound to, refilled from speedItems or clarityItems by each
     * showSpeedOrClarity call.
     */
    public List<SpeedOption> speedOptions;

    private String videoUrl;
    public List<SpeedOption> speedItems;
    public List<SpeedOption> clarityItems;
    private SpeedAdapter speedAdapter;
    private Context context;
    /**
     * new Handler() binds to the Looper of the constructing thread, and the delayed fullscreen
     * exit and rotation are posted to it.
     */
    private Handler handler = new Handler();


    public VideoPlayerHelper(Context context) {

        this(context, new SampleVideo(context));
    }

    public VideoPlayerHelper(Context context, SampleVideo videoPlayer) {

        this.videoPlayer = videoPlayer;
        this.context = context;
        // scanForActivity finds the Activity behind the context, and android.R.id.content is the
        // root view that holds its layout.
        this.fullscreenContainer = (ViewGroup) CommonUtil.scanForActivity(context).findViewById(android.R.id.content);

        // The option lists must exist before any picker opens, because the fullscreen listeners
        // read and clear them.
        initSpeedAndClarity();
    }

    /**
     * @param index 正在播放的view索引位置
     * @param tag   业务需要对view设置个tag
     */
    private boolean matchesPlayTag(int index, String tag) {

        return isPlayingTag(index, tag);
    }

    /**
     * 绑定父容器，负责判断是哪一行的播放位置,业务需调用
     * <p>
     * 界面刷新时调用
     */
    public void bindToGroup(int groupPosition, View itemView, String mPlayTag, ViewGroup videoHolder, View videoCover) {

        // The holder is emptied first, so a matching row that is in fullscreen ends up empty while
        // the player stays in the fullscreen container.
        videoHolder.removeAllViews();

        // Example: after setPlayTag(3, "course"), bindToGroup(3, ..., "course", ...) takes the
        // player branch, while position 4 or another tag restores the row's item view.
        if (matchesPlayTag(groupPosition, mPlayTag)) {
            //防止正在播放，刷新出现的停止情况,列表滑出屏幕从新加载时防止播放器被销毁
            if (!isFullscreen) {
                // The player is detached from its old parent first, since addView throws if the
                // child already has a parent.
                ViewGroup viewPlayer = (ViewGroup) videoPlayer.getParent();
                if (viewPlayer != null) {
                    viewPlayer.removeAllViews();
                }

                // In state 6 the row shows its cover and item view instead of the player.
                if (videoPlayer.getCurrentState() == 6) {

                    videoCover.setVisibility(View.VISIBLE);
                    videoHolder.removeAllViews();
                    videoHolder.addView(itemView);

                } else {

                    videoHolder.addView(videoPlayer);
                    videoCover.setVisibility(View.INVISIBLE);
                }
            }
        } else {

            videoCover.setVisibility(View.VISIBLE);
            videoHolder.removeAllViews();
            videoHolder.addView(itemView);
        }
    }

    /**
     * 绑定父容器
     */
    public void attachToGroup(ViewGroup parentView, View videoCover) {

        // The player is attached only when its state is 0 or 6; in any other state nothing
        // changes.
        if (videoPlayer.getCurrentState() == 0 ||
                videoPlayer.getCurrentState() == 6) {

            parentView.removeAllViews();
            parentView.addView(videoPlayer);
            videoCover.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isPlayingTag(int position, String tag) {

        // Both the index and the tag must match, and because equals is called on playTag, a null
        // tag never matches.
        return playIndex == position && playTag.equals(tag);
    }

    /**
     * 设置当前播放视频  //标记和对应index,业务设置
     *
     * @param position
     * @param playTag
     */
    public void setPlayTag(int position, String playTag) {

        playIndex = position;
        this.playTag = playTag;
    }

    /**
     * currentPos must be a valid index into the list, and a seekPos of 0 starts without a seek.
     */
    public void playList(List<VideoInfo> videoInfoList, int currentPos, int seekPos) {

        if (isSmallShown()) {
            dismissSmallWindow();
        }

        // A null or empty list returns after any small window has been dismissed and before the
        // player is touched.
        if (videoInfoList == null || videoInfoList.size() == 0)
            return;

        // States 0, 1 and 2 prefer url640, url1280 and url1920, falling back to url640 and then
        // url. Example: state 1 with an empty url1280 and a set url640 gives url640. Any other
        // state leaves videoUrl unchanged.
        switch (videoInfoList.get(currentPos).getClarityState()) {

            case 0:
                if (TextUtils.isEmpty(videoInfoList.get(currentPos).getUrl640())) {
                    setPlayUrl(videoInfoList.get(currentPos).getUrl());
                } else {
                    setPlayUrl(videoInfoList.get(currentPos).getUrl640());
                }
                break;

            case 1:
                if (TextUtils.isEmpty(videoInfoList.get(currentPos).getUrl1280())) {
                    if (TextUtils.isEmpty(videoInfoList.get(currentPos).getUrl640())) {
                        setPlayUrl(videoInfoList.get(currentPos).getUrl());
                    } else {
                        setPlayUrl(videoInfoList.get(currentPos).getUrl640());
                    }
                } else {
                    setPlayUrl(videoInfoList.get(currentPos).getUrl1280());
                }
                break;

            case 2:
                if (TextUtils.isEmpty(videoInfoList.get(currentPos).getUrl1920())) {
                    if (TextUtils.isEmpty(videoInfoList.get(currentPos).getUrl640())) {
                        setPlayUrl(videoInfoList.get(currentPos).getUrl());
                    } else {
                        setPlayUrl(videoInfoList.get(currentPos).getUrl640());
                    }
                } else {
                    setPlayUrl(videoInfoList.get(currentPos).getUrl1920());
                }
                break;
        }


        // The portrait free tip follows urlStatus only outside fullscreen; in fullscreen
        // enterFullscreen shows the landscape tip instead.
        if (!isFullscreen()) {
            if (videoInfoList.get(currentPos).getUrlStatus() != 0) {
                videoPlayer.getVideo_free_tip().setVisibility(View.VISIBLE);
            } else {

                videoPlayer.getVideo_free_tip().setVisibility(View.GONE);
            }
        } else {

            videoPlayer.getVideo_free_tip().setVisibility(View.GONE);
        }

        // Releasing before setUpPlayList stops the previous playback before the new list takes
        // over.
        videoPlayer.release();
        videoPlayer.setUpPlayList(videoInfoList, false, currentPos);


        // Portrait controls are set only outside fullscreen; in fullscreen, the layout set by
        // enterFullscreen is kept.
        if (!isFullscreen()) {
            if (videoPlayer.getBackButton() != null) {
                videoPlayer.getBackButton().setVisibility(View.INVISIBLE);
            }

            if (videoPlayer.getVideo_left_back() != null) {
                videoPlayer.getVideo_left_back().setVisibility(View.VISIBLE);
            }

            if (videoPlayer.getVideo_right_share() != null) {
                videoPlayer.getVideo_right_share().setVisibility(View.GONE);
            }

            if (videoPlayer.getSwith_audio() != null) {
                videoPlayer.getSwith_audio().setVisibility(View.VISIBLE);
            }

        }

        // The click listener is set again on every call, so the fullscreen button always toggles
        // through this helper.
        if (videoPlayer.getFullscreenButton() != null) {

            videoPlayer.getFullscreenButton().setOnClickListener((v) -> {
                toggleFullscreen();
            });
        }

        // Both branches start playback, and a nonzero seekPos is registered first so playback
        // begins at that position.
        if (seekPos == 0) {

            videoPlayer.startPlayLogic();
        } else {

            videoPlayer.setSeekOnStart(seekPos);
            videoPlayer.startPlayLogic();
        }
    }

    public void setPlayUrl(String originalUrl) {

        if (originalUrl.substring(0, 4).contains("http")) {
            originalUrl = originalUrl.replaceFirst("^http:", "https:");
            videoUrl = originalUrl;
        } else {
            videoUrl = originalUrl;
        }
    }

    /**
     * 切换全屏模式
     */
    public void toggleFullscreen() {

        if (!isFullscreen) {
            enterFullscreen();
        } else {
            onBackClick(videoPlayer);
        }
    }

    /**
     * 进入全屏模式
     */
    private void enterFullscreen() {

        // The current system UI flags are saved before the bars are hidden so exitFullscreen can
        // restore them. The context must be an Activity for this cast.
        savedUiVisibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();

        CommonUtil.hideSupportActionBar(context, true, true);
        CommonUtil.hideNavKey(context);
        isFullscreen = true;

        // 保存原始状态
        ViewGroup viewPlayer = (ViewGroup) videoPlayer.getParent();
        // The layout params are captured before removal and reused by exitFullscreen. If the
        // player has no parent, originalParent keeps whatever value it had before.
        originalLayoutParams = videoPlayer.getLayoutParams();

        if (viewPlayer != null) {
            originalParent = viewPlayer;
            viewPlayer.removeView(videoPlayer);
        }

        videoPlayer.setIfCurrentIsFullscreen(true);
        videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getShrinkImageRes());

        //显示顶部栏
        videoPlayer.getmTopContainer().setVisibility(View.VISIBLE);

        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.getVideo_left_back().setVisibility(View.GONE);
        videoPlayer.getVideo_right_share().setVisibility(View.GONE);
        videoPlayer.getSwith_audio().setVisibility(View.GONE);
        videoPlayer.getmBottomContainer().setVisibility(View.GONE);
        videoPlayer.getLayout_bottom_land().setVisibility(View.VISIBLE);

        // 横向屏幕
        orientationUtils = new OrientationUtils((Activity) context, videoPlayer);
        orientationUtils.setEnable(false);

        // The label ends up as the text of the first selected speed. If none is selected it falls
        // back to index 1, which is "1X" in the default list, so at least two items are needed
        // once the first one is unselected.
        if (speedItems != null && speedItems.size() > 0) {
            for (int i = 0; i < speedItems.size(); i++) {
                if (speedItems.get(i).isSelected()) {
                    videoPlayer.getSpeed_text_land().setText(speedItems.get(i).getText());
                    break;
                } else {

                    videoPlayer.getSpeed_text_land().setText(speedItems.get(1).getText());
                }
            }
        }

        // A clarity state other than 0, 1 or 2 leaves the label text unchanged.
        if (videoPlayer.getPlayIngVideoInfo().getClarityState() == 0) {
            videoPlayer.getSharpness_land().setText("标清");
        } else if (videoPlayer.getPlayIngVideoInfo().getClarityState() == 1) {

            videoPlayer.getSharpness_land().setText("高清");
        } else if (videoPlayer.getPlayIngVideoInfo().getClarityState() == 2) {

            videoPlayer.getSharpness_land().setText("超清");
        }

        videoPlayer.getSpeed_text_land().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                videoPlayer.getVideo_right_ll().setVisibility(View.VISIBLE);

                //倍速显示 倍数
                showSpeedOrClarity(true);
            }
        });

        videoPlayer.getNext_land().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //播放下一个
                videoPlayer.playNext();
            }
        });

        // In landscape the portrait tip is hidden, and the landscape tip follows urlStatus the
        // same way the portrait one does.
        videoPlayer.getVideo_free_tip().setVisibility(View.GONE);
        if (videoPlayer.getPlayIngVideoInfo().getUrlStatus() != 0) {
            videoPlayer.getVideo_free_tip_land().setVisibility(View.VISIBLE);
        } else {

            videoPlayer.getVideo_free_tip_land().setVisibility(View.GONE);
        }

        videoPlayer.getSharpness_land().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                videoPlayer.getVideo_right_ll().setVisibility(View.VISIBLE);

                //清晰度显示 和选中
                clarityItems.clear();
                // clarityItems is rebuilt with only the URLs this video has, in the order super,
                // high, standard, and each value equals its clarity state. Example: url1920 empty,
                // the other two set, state 0 gives [高清 unselected, 标清 selected].
                if (!TextUtils.isEmpty(videoPlayer.getPlayIngVideoInfo().getUrl1920())) {

                    SpeedOption superOption;
                    if (videoPlayer.getPlayIngVideoInfo().getClarityState() == 2) {
                        superOption = new SpeedOption("超清", 2.0F, true);
                    } else {
                        superOption = new SpeedOption("超清", 2.0F, false);
                    }
                    clarityItems.add(superOption);
                }
                if (!TextUtils.isEmpty(videoPlayer.getPlayIngVideoInfo().getUrl1280())) {

                    SpeedOption hightOption;
                    if (videoPlayer.getPlayIngVideoInfo().getClarityState() == 1) {
                        hightOption = new SpeedOption("高清", 1.0F, true);
                    } else {
                        hightOption = new SpeedOption("高清", 1.0F, false);
                    }

                    clarityItems.add(hightOption);

                }
                if (!TextUtils.isEmpty(videoPlayer.getPlayIngVideoInfo().getUrl640())) {
                    SpeedOption standardOption;
                    if (videoPlayer.getPlayIngVideoInfo().getClarityState() == 0) {
                        standardOption = new SpeedOption("标清", 0.0F, true);
                    } else {

                        standardOption = new SpeedOption("标清", 0.0F, false);
                    }

                    clarityItems.add(standardOption);
                }

                showSpeedOrClarity(false);

            }
        });

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackClick(videoPlayer);
            }
        });

        // Attaching comes last, after every view and listener of the landscape layout is set.
        attachPlayer();
    }

    private void attachPlayer() {

        // 横竖屏切换使用 全屏的时候如果不横竖屏，此时程序检测到横竖屏将为你切换为横竖屏
        enterLandscapeDelayed(0);

        //视频播放器切换到自定义视图
        if (customContainer != null) {
            customContainer.addView(videoPlayer);
        } else {
            fullscreenContainer.addView(videoPlayer);
        }

    }

    private void exitFullscreen() {

        // This needs orientationUtils from an earlier enterFullscreen. backToProtVideo returns the
        // delay after which the player state is changed.
        int delay = orientationUtils.backToProtVideo();
        // 调用OrientationUtils.backToProtVideo()之后也不是立即就会关闭
        //因此同样延迟一段时间再改变GSYVideoPlayer状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                isFullscreen = false;

                // The player is removed from every possible host before it is re-added, because a
                // view can have only one parent.
                removeFromFullscreenContainer();

                // 清除自定义容器
                if (customContainer != null) {
                    customContainer.removeAllViews();
                }

                // 从当前父容器移除
                if (videoPlayer.getParent() != null) {
                    ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                }
                orientationUtils.setEnable(false);
                videoPlayer.setIfCurrentIsFullscreen(false);
                if (customContainer != null) {
                    customContainer.setBackgroundColor(Color.TRANSPARENT);
                }

                // 恢复原始布局
                originalParent.addView(videoPlayer, originalLayoutParams);

                videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getEnlargeImageRes());

                videoPlayer.getBackButton().setVisibility(View.INVISIBLE);
                videoPlayer.getVideo_left_back().setVisibility(View.VISIBLE);
                videoPlayer.getVideo_right_share().setVisibility(View.GONE);
                videoPlayer.getSwith_audio().setVisibility(View.VISIBLE);
                videoPlayer.getLayout_bottom_land().setVisibility(View.GONE);
                videoPlayer.getmBottomContainer().setVisibility(View.VISIBLE);
                videoPlayer.getVideo_right_ll().setVisibility(View.GONE);

                if (videoPlayer.getPlayIngVideoInfo().getUrlStatus() != 0) {
                    videoPlayer.getVideo_free_tip().setVisibility(View.VISIBLE);
                } else {

                    videoPlayer.getVideo_free_tip().setVisibility(View.GONE);
                }
                videoPlayer.getVideo_free_tip_land().setVisibility(View.GONE);
                videoPlayer.changeUiToClear();

                videoPlayer.setIfCurrentIsFullscreen(false);

                videoPlayer.restartTimerTask();

                // 显示状态栏和导航栏
                CommonUtil.showNavKey(context, savedUiVisibility);
                CommonUtil.showSupportActionBar(context, true, true);
            }
        }, delay);
    }

    private void onBackClick(GSYVideoPlayer player) {

        exitFullscreen();
    }

    private boolean removeFromFullscreenContainer() {

        boolean ret = false;
        // Returns true only when the player was a direct child of the content root and has been
        // removed from it.
        if (fullscreenContainer != null && fullscreenContainer.indexOfChild(videoPlayer) != -1) {
            fullscreenContainer.removeView(videoPlayer);
            ret = true;
        }
        return ret;
    }

    private void enterLandscapeDelayed(int delay) {
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The orientation is switched only when getIsLand is not 1, and the custom
                    // container gets a black background first.
                    if (orientationUtils.getIsLand() != 1) {
                        if (customContainer != null) {
                            customContainer.setBackgroundColor(Color.BLACK);
                        }

                        orientationUtils.resolveByClick();//切换横竖屏幕
                    }
                }
            }, delay);
        } else {

            if (orientationUtils.getIsLand() != 1) {
                if (customContainer != null) {
                    customContainer.setBackgroundColor(Color.BLACK);
                }

                orientationUtils.resolveByClick();//切换横竖屏幕
            }
        }

        // Runs right away in both branches, even when the rotation itself is posted for later.
        videoPlayer.setIfCurrentIsFullscreen(true);

        videoPlayer.restartTimerTask();
    }


    /**
     * 业务销毁时
     * 界面添加View 时
     */
    public void releasePlayer() {

        // Removes the player from the content root, then clears every child of its current parent.
        // The tag is reset so that no row matches, and the orientation listener is released only
        // if fullscreen was entered at least once.
        removeFromFullscreenContainer();

        ViewGroup viewPlayer = (ViewGroup) videoPlayer.getParent();
        if (viewPlayer != null) {
            viewPlayer.removeAllViews();
        }

        playIndex = -1;
        playTag = "NULL";

        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }


    /**
     * 关闭小窗口
     */
    public void dismissSmallWindow() {

        isSmallShown = false;
        videoPlayer.hideSmallVideo();
    }


    /**
     * 设置全屏模式承载容器,用户可以通过此方法设置全屏播放在哪个layout中
     */
    public void setContainer(ViewGroup container) {

        this.customContainer = container;
    }

    public boolean isFullscreen() {

        return isFullscreen;
    }

    public boolean isSmallShown() {

        return isSmallShown;
    }

    public SampleVideo getVideoPlayer() {

        return videoPlayer;
    }


    public boolean backPressed() {

        // A custom container counts as fullscreen whenever it has any child. Returning true means
        // an exit was scheduled, and false leaves the back press to the caller.
        if (customContainer != null && customContainer.getChildCount() > 0) {
            onBackClick(videoPlayer);
            return true;

        } else if (fullscreenContainer != null && fullscreenContainer.indexOfChild(videoPlayer) != -1) {
            // 退出全屏容器
            onBackClick(videoPlayer);
            return true;
        }

        return false;
    }


    protected void initSpeedAndClarity() {

        speedOptions = new ArrayList<>();
        speedItems = new ArrayList<>();
        clarityItems = new ArrayList<>();

        // Five speeds with 1X at index 1 and selected, which the label fallback in enterFullscreen
        // relies on.
        SpeedOption speed0F75 = new SpeedOption("0.75X", 0.75f, false);
        SpeedOption speed1 = new SpeedOption("1X", 1f, true);
        SpeedOption speedF125 = new SpeedOption("1.25X", 1.25f, false);
        SpeedOption speedF15 = new SpeedOption("1.5X", 1.5f, false);
        SpeedOption speed2 = new SpeedOption("2X", 2f, false);

        speedItems.add(speed0F75);
        speedItems.add(speed1);
        speedItems.add(speedF125);
        speedItems.add(speedF15);
        speedItems.add(speed2);

        // Default clarity list with standard selected; the fullscreen clarity click replaces it
        // with the options this video has.
        SpeedOption standardOption = new SpeedOption("标清", 0.0F, true);
        SpeedOption hightOption = new SpeedOption("高清", 1.0F, false);
        SpeedOption superOption = new SpeedOption("超清", 2.0F, false);

        clarityItems.add(standardOption);
        clarityItems.add(hightOption);
        clarityItems.add(superOption);
    }

    protected void showSpeedOrClarity(final boolean showSpeed) {

        // Only the shared list's contents are swapped, so the adapter created on the first call
        // stays bound to the same list object.
        speedOptions.clear();
        if (showSpeed) {
            speedOptions.addAll(speedItems);
        } else {

            speedOptions.addAll(clarityItems);
        }

        if (speedAdapter == null) {
            speedAdapter = new SpeedAdapter(context, speedOptions);

            videoPlayer.getVideo_speed_recy().setLayoutManager(new LinearLayoutManager(context));
            videoPlayer.getVideo_speed_recy().setAdapter(speedAdapter);
        } else {
            speedAdapter.setData(speedOptions);
        }

        // The listener is replaced on every call, so showSpeed always reflects the picker that was
        // opened last.
        speedAdapter.setOnItemClickListener(new SpeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SpeedOption option) {

                speedAdapter.setSelectedOption(option);

                if (showSpeed) {
                    // Only the item whose text matches is marked selected, which lets
                    // enterFullscreen find the current speed for its label later.
                    for (int i = 0; i < speedItems.size(); i++) {

                        if (speedItems.get(i).getText().equals(option.getText())) {
                            speedItems.get(i).setSelected(true);
                            videoPlayer.getSpeed_text_land().setText(option.getText());
                        } else {

                            speedItems.get(i).setSelected(false);
                        }
                    }

                    //记录当前播放倍数
                    videoPlayer.setSpeedPlaying(option.getValue(), true);
                } else {

                    // Clarity picks need the player's list, because the new state is written into
                    // it and the list is replayed.
                    if ((videoPlayer.getList() != null && videoPlayer.getList().size() > 0)) {

                        // The float value is compared with the int state, so picking 1.0F while
                        // the state is 1 only shows the toast.
                        if (option.getValue() == videoPlayer.getPlayIngVideoInfo().getClarityState()) {
                            ToastUtils.showShort("已经是 " + option.getText());
                        } else {

                            for (int j = 0; j < clarityItems.size(); j++) {

                                if ((clarityItems.get(j)).getText().equals(option.getText())) {

                                    clarityItems.get(j).setSelected(true);
                                    videoPlayer.getSharpness_land().setText(option.getText());
                                    // Writing the new state into the current item makes playList
                                    // choose the matching URL, and the replay passes the current
                                    // playing position as the seek.
                                    videoPlayer.getList().get(videoPlayer.getmPlayPosition()).setClarityState((int) option.getValue());
                                } else {

                                    clarityItems.get(j).setSelected(false);
                                }
                            }

                            //重新播放
                            playList(videoPlayer.getList(), videoPlayer.getmPlayPosition(), videoPlayer.getCurrentPositionWhenPlaying());
                        }
                    }
                }

                // The picker panel is hidden after any pick, including the one that only shows the
                // toast.
                videoPlayer.getVideo_right_ll().setVisibility(View.GONE);
            }
        });
    }
}
