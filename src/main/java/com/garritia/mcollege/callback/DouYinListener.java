package com.garritia.mcollege.callback;

import android.widget.TextSwitcher;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * 短视频滑动页（KamHorizontalScrollView）的回调：播放、标题、评论滚动条、加载更多、收藏、评论、分享
 */
public interface DouYinListener {

    /**
     * 视频开始播放，用于增加播放次数
     */
    void onVideoPlayed(int videoId);

    /**
     * 当前视频标题变化
     */
    void onTitleChanged(String title);

    /**
     * 为当前视频加载滚动评论
     */
    void onLoadComments(TextSwitcher commentSwitcher, VideoInfo videoInfo);

    /**
     * 接近列表末尾，加载更多
     */
    void onLoadMore();

    /**
     * 收藏按钮点击，state 为当前收藏状态
     */
    void onCollectClick(int videoId, int state);

    /**
     * 评论（消息）按钮点击，videoInfo 为当前视频
     */
    void onVideoSelected(VideoInfo videoInfo);

    /**
     * 分享按钮点击
     */
    void onShareClick(VideoInfo videoInfo);

    /**
     * 点赞
     */
    void onLikeClick(int videoId);

    /**
     * 评论
     */
    void onCommentClick(int videoId);

    /**
     * 头像点击
     */
    void onAvatarClick(int authorId);
}
