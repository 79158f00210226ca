package com.garritia.mcollege.listener;

/**
 * 处理播放过程中状态变化
 *
 */
public interface PlaybackListener {
    /**
     * 回调播放进度
     */
    void onProgress(int progress);
    /**
     * 暂停
     */
    void showUnlikeAnimation();
    /**
     * 缓冲
     */
    void onBuffering();
}
