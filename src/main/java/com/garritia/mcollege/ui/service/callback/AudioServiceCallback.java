package com.garritia.mcollege.ui.service.callback;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * Description：后台音频播放服务 PlayService 向界面回调播放状态（底部迷你播放条、音频控制栏、课程详情页）
 */
public interface AudioServiceCallback {

    /**
     * 切换到新的音频，开始准备播放
     * @param video    新的音频
     * @param position 在播放列表中的位置
     */
    void onVideoChange(VideoInfo video, int position);

    /**
     * 开始或恢复播放
     */
    void onPlayerStart();

    /**
     * 暂停播放
     */
    void onPlayerPause();

    /**
     * 播放进度，每300毫秒一次，拖动后也会回调
     * @param positionMs 当前播放位置（毫秒）
     */
    void onProgressUpdate(int positionMs);

    /**
     * 缓冲进度
     * @param percent 已缓冲的百分比
     */
    void onBufferingUpdate(int percent);

    /**
     * 定时关闭倒计时，每秒一次
     * @param remainingMs 剩余毫秒数
     */
    void onTimerTick(long remainingMs);

    /**
     * 已经是列表最后一个，再播下一首时回调，随后停止播放
     * @param video 列表最后一个音频
     */
    void onPlaylistEnd(VideoInfo video);

    /**
     * 当前音频播放完成
     * @param video 播放完成的音频
     */
    void onPlayCompletion(VideoInfo video);
}
