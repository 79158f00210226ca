package com.garritia.mcollege.ui.activity.video;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * Callbacks through which the presenter delivers a loaded video or an error message.
 */
public interface VideoDetailView {
    void onVideoLoaded(VideoInfo videoInfo, int playPosition, int videoPosition, boolean playMusic);
    void showError(String message);
}
