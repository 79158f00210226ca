/*
 * Enum singleton holding one volatile flag, so a write from one thread is visible to readers on
 * any other.
 */
package com.garritia.mcollege.ui.service.countdown;

/**
 * Description：锁屏播放标记，屏幕熄灭时若正在播放则置为锁屏
 */
public enum ScreenLockManager {
    INSTANCE;

    private volatile boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
