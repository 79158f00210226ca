package com.garritia.mcollege.listener;

import android.widget.TextSwitcher;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * 视频点赞、评论、收藏回调接口
 */

public interface VideoViewListener {

    /**
     * 当前视频的标题
     */
    void onTitleChanged(String title);

    /**
     * 左滑取消点赞
     */
    void onSwipeUnlike(int videoId);

    /**
     * 横向滚动位置
     */
    void onScrollOffsetChanged(int scrollX);

    /**
     * 点击评论
     */
    void onCommentClick(VideoInfo videoInfo);

    /**
     * 视频开始播放
     */
    void onVideoPlayed(int videoId);

    /**
     * 加载更多
     */
    void onLoadMore();

    /**
     * 右滑点赞
     */
    void onSwipeLike(int videoId);

    /**
     * 分享视频
     */
    void onVideoShare(VideoInfo videoInfo);

    /**
     * 加载评论
     */
    void onLoadComments(TextSwitcher commentSwitcher, VideoInfo videoInfo);
    
    /**
     * 点击收藏
     */
    void onCollectClick(int videoId, int state);
}
