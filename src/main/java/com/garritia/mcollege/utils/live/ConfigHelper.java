/*
 * Holds one VideoConfig and one AudioConfig for the whole process; the getters return the same
 * final objects each time, so a change made through one caller is seen by every other.
 */
package com.garritia.mcollege.utils.live;

import com.garritia.mcollege.utils.live.feature.AudioConfig;
import com.garritia.mcollege.utils.live.feature.VideoConfig;

/**
 * Description：直播间 TRTC 音视频设置，主播端和观众端共用同一份
 */
public class ConfigHelper {

    private final VideoConfig videoConfig = new VideoConfig();
    private final AudioConfig audioConfig = new AudioConfig();

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ConfigHelper INSTANCE = new ConfigHelper();
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }
}
