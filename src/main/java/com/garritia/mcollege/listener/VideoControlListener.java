package com.garritia.mcollege.listener;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * 视屏操作点击事件
 */
public interface VideoControlListener {

    /**
     * 视屏定位
     */
    void onSelect(int position);

    /**
     * 视屏改变
     */
    void onStatusChanged(int status);

    /**
     * 视频信息改变
     */
    void onVideoSelected(VideoInfo videoInfo);

    /**
     * 视屏位置改变
     */
    void onPositionChanged(int position);

    /**
     * 视屏位置改变
     */
    void onIndexChanged(int index);
}
