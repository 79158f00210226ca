/*
 * Holds the room's video flags for ConfigHelper, and most of them can only be written through this
 * class. Only videoFillMode can be read back: CdnPlayManager.startPlay reads it to choose fill or
 * fit rendering. TRTCRemoteUserManager.updateCloudMixtureParams writes curIsMix, true when it sets
 * a mix and false when it clears one.
 */
package com.garritia.mcollege.utils.live.feature;

/**
 * Description：直播间 TRTC 视频设置，由 ConfigHelper 统一保存
 */
public class VideoConfig {
    /** 是否开启本地视频采集 */
    private boolean enableVideo = true;
    /** 是否推送本地视频 */
    private boolean publishVideo = true;
    /** 当前是否在云端混流，TRTCRemoteUserManager 设置混流后更新 */
    private boolean curIsMix = false;
    /** 画面填充（true）还是适应（false） */
    private boolean videoFillMode = true;
    /** 竖屏（true）还是横屏（false）直播 */
    private boolean videoVertical = true;
    /** 是否跟随重力感应旋转画面 */
    private boolean enableGSensorMode = false;

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    public void setCurIsMix(boolean curIsMix) {
        this.curIsMix = curIsMix;
    }

    public boolean isVideoFillMode() {
        return videoFillMode;
    }

    /**
     * A CDN player that is already playing keeps its render mode until its next startPlay.
     */
    public void setVideoFillMode(boolean videoFillMode) {
        this.videoFillMode = videoFillMode;
    }

    public void setVideoVertical(boolean videoVertical) {
        this.videoVertical = videoVertical;
    }

    public void setEnableGSensorMode(boolean enableGSensorMode) {
        this.enableGSensorMode = enableGSensorMode;
    }
}
