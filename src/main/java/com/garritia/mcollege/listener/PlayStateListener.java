/*
 * Receives player UI clicks: back, share, switch to audio with position and orientation, and free
 * tip with orientation.
 */
package com.garritia.mcollege.listener;

public interface PlayStateListener {
    /**
     * 点击返回
     */
    void onBackClick();

    /**
     * 点击分享
     */
    void onShareClick();

    /**
     * 切换到音频：当前播放位置（毫秒），是否横屏
     */
    void onSwitchToAudioClick(int positionMs, boolean landscape);

    /**
     * 点击试听提示，是否横屏
     */
    void onFreeTipClick(boolean landscape);


}
