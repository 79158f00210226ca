package com.garritia.mcollege.listener;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * 视频操作监听
 */

public interface VideoPlayerCallback {
    /**
     * 回调视频
     */
    void onVideoPicked(VideoInfo video);


    /**
     * 回调开始播放
     */
    void onPlayStart();

    /**
     * 回调暂停播放
     */
    void onPlayPause();

    /**
     * 回调播放完毕
     */
    void onPlayComplete();

    /**
     * 播放视频出错
     */
    void onPlayError();

    /**
     * 重新播放
     */
    void onPlayRetry();
}
