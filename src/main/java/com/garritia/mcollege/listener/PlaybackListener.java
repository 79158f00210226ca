package com.garritia.mcollege.listener;

/**
 * 处理播放过程中状态变化
 *
 */
public interface PlaybackListener {
    /**
     * 打开评论输入
     */
    void onCommentClick(int videoId);
    /**
     * 取消点赞动画
     */
    void showUnlikeAnimation();
    /**
     * 点赞动画
     */
    void showLikeAnimation();
}
