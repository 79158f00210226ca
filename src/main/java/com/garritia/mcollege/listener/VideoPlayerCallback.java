package com.garritia.mcollege.listener;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * 视频操作监听
 */

public interface VideoPlayerCallback {
    /**
     * 点击试听提示，购买当前视频
     */
    void onFreeTipClick(VideoInfo video);


    /**
     * 切换到视频
     */
    void onSwitchToVideoClick();

    /**
     * 暂停时点击播放按钮
     */
    void onPlayClick();

    /**
     * 播放时点击播放按钮
     */
    void onPauseClick();

    /**
     * 点击返回
     */
    void onBackClick();

    /**
     * 点击分享
     */
    void onShareClick();
}
