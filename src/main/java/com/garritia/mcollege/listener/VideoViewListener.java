package com.garritia.mcollege.listener;

import android.widget.TextSwitcher;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * 视频点赞、评论、收藏回调接口
 */

public interface VideoViewListener {

    /**
     * 视频信息改变
     */
    void onTextChanged(String text);

    /**
     * 数量变化
     */
    void onCountChanged(int count);

    /**
     * 视频点赞状态变化
     */
    void onLikeChanged(int ticket);

    /**
     * 视频点击
     */
    void onVideoClick(VideoInfo videoInfo);

    /**
     * 当前页面变化
     */
    void onPageChanged(int pager);

    /**
     * 页面刷新状态
     */
    void onRefresh();

    /**
     * 视频收藏状态变化
     */
    void onCollectChanged(int type);

    /**
     * 分享视频
     */
    void onVideoShare(VideoInfo videoInfo);

    /**
     * 展示视频信息
     */
    void showVideoTitle(TextSwitcher videoName, VideoInfo videoInfo);
    
    /**
     * 滑动范围变化
     */
    void onRangeChanged(int oldY, int newY);
}
