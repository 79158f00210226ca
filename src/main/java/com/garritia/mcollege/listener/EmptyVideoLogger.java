/*
 * Implements the GSYVideoPlayer VideoAllCallBack with every method empty. An instance can
 * therefore be passed wherever a callback is required but nothing should happen, and a subclass
 * overrides only the events it needs. Each callback receives a String and varargs objects, ignores
 * both, and returns at once; nothing is logged or stored.
 */
package com.garritia.mcollege.listener;

public class EmptyVideoLogger implements com.shuyu.gsyvideoplayer.listener.VideoAllCallBack {

    @Override
    public void onStartPrepared(String s, Object... objects) {

    }

    @Override
    public void onPrepared(String s, Object... objects) {

    }

    @Override
    public void onClickStartIcon(String s, Object... objects) {

    }

    @Override
    public void onClickStartError(String s, Object... objects) {

    }

    @Override
    public void onClickStop(String s, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String s, Object... objects) {

    }

    @Override
    public void onClickResume(String s, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String s, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String s, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String s, Object... objects) {

    }

    /**
     * Completion is ignored here, so a subclass must override this to react when playback
     * finishes.
     */
    @Override
    public void onAutoComplete(String s, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String s, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String s, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String s, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String s, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String s, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String s, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String s, Object... objects) {

    }

    /**
     * Playback errors are swallowed here. Code that uses this class directly never learns of a
     * failure unless a subclass overrides this method.
     */
    @Override
    public void onPlayError(String s, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String s, Object... objects) {

    }

    @Override
    public void onClickBlank(String s, Object... objects) {

    }

    /**
     * This is the last no-op; every event, the fullscreen variants included, is ignored.
     */
    @Override
    public void onClickBlankFullscreen(String s, Object... objects) {

    }
}
