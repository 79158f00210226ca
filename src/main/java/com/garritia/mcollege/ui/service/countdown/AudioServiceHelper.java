package com.garritia.mcollege.ui.service.countdown;

import com.blankj.utilcode.util.LogUtils;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.ui.service.PlayService;

/**
 * Description：跟踪音频播放服务（绑定/解绑）和它的播放、暂停事件；界面离开音频播放时取消定时关闭
 */
public class AudioServiceHelper {

    private PlayService playService;
    /** 最近一次播放或暂停的音频 */
    private VideoInfo currentVideo;
    /** 最近一次播放或暂停时的来源（课程id） */
    private int sourceType;
    private boolean playing;

    private AudioServiceHelper() {
    }

    public static AudioServiceHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AudioServiceHelper INSTANCE = new AudioServiceHelper();
    }

    /**
     * PlayService.onCreate 时绑定
     */
    public void attach(PlayService service) {
        this.playService = service;
    }

    /**
     * PlayService.onDestroy 时解绑，跟踪的播放状态一并清空
     */
    public void detach() {
        this.playService = null;
        this.currentVideo = null;
        this.sourceType = 0;
        this.playing = false;
    }

    public void onPlay(VideoInfo video, int sourceType) {
        this.currentVideo = video;
        this.sourceType = sourceType;
        this.playing = true;
        LogUtils.d("AudioServiceHelper---onPlay---" + (video != null ? video.getId() : -1) + "---" + sourceType);
    }

    public void onPause(VideoInfo video, int sourceType) {
        this.currentVideo = video;
        this.sourceType = sourceType;
        this.playing = false;
        LogUtils.d("AudioServiceHelper---onPause---" + (video != null ? video.getId() : -1) + "---" + sourceType);
    }

    /**
     * Cancels the sleep timer of the attached service. PlayCountdown is initialised by
     * PlayService.onCreate, so without an attached service there is no countdown to cancel. The
     * player itself is left as it is; callers stop or pause it themselves.
     */
    public void cancel() {
        if (playService != null) {
            PlayCountdown.getInstance().cancel();
        }
        LogUtils.d("AudioServiceHelper---cancel---" + (currentVideo != null ? currentVideo.getId() : -1) + "---" + sourceType + "---" + playing);
    }
}
