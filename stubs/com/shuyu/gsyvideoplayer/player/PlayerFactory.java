package com.shuyu.gsyvideoplayer.player;

/**
 * Stands in for GSYVideoPlayer's PlayerFactory: remembers which IPlayerManager class plays videos
 * (SystemPlayerManager unless set) and makes a new instance of it for each video.
 */
public class PlayerFactory {

    private static Class<? extends IPlayerManager> sPlayManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static IPlayerManager getPlayManager() {
        Class<? extends IPlayerManager> type = sPlayManager != null ? sPlayManager : SystemPlayerManager.class;
        try {
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create player manager " + type.getName(), e);
        }
    }
}
