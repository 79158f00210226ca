/*
 * Holds the room's audio flags for ConfigHelper. Nothing here changes enableEarMonitoring, so
 * isEnableEarMonitoring returns its default false. Through this class, enableAudio and recording
 * can only be written, not read.
 */
package com.garritia.mcollege.utils.live.feature;

/**
 * Description：直播间 TRTC 音频设置，由 ConfigHelper 统一保存
 */
public class AudioConfig {
    /** 是否开启本地音频（上麦/主播时开启） */
    private boolean enableAudio = true;
    /** 是否正在录制本地音频，退出房间时置为 false */
    private boolean recording = false;
    /** 是否开启耳返，默认关闭 */
    private boolean enableEarMonitoring = false;

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isEnableEarMonitoring() {
        return enableEarMonitoring;
    }
}
