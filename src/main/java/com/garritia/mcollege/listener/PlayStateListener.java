package com.garritia.mcollege.listener;

/**
 * onSwitchChanged gets the source as an int plus whether to start playing.
 */
public interface PlayStateListener {
    /**
     * 视频区域显示
     */
    void onShow();

    /**
     * 视频区域隐藏
     */
    void onHide();

    /**
     * 切换数据源
     */
    void onSwitchChanged(int video, boolean autoPlay);

    /**
     * 播放切换
     */
    void onToggle(boolean playing);


}
