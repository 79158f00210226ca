package com.garritia.mcollege.ui.service.countdown;

/**
 * Description：播放模式，保存在 SPUtils("yc") 的 play_mode 中，默认 0 顺序播放
 */
public enum PlayMode {
    /** 0 顺序播放 */
    LOOP(0),
    /** 1 随机播放 */
    SHUFFLE(1),
    /** 2 单曲循环 */
    SINGLE(2);

    private final int value;

    PlayMode(int value) {
        this.value = value;
    }

    /**
     * An unknown value falls back to LOOP, the same as the stored default 0.
     */
    public static PlayMode fromValue(int value) {
        for (PlayMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return LOOP;
    }
}
