package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

import java.util.Map;

/**
 * Stands in for GSYVideoPlayer's IPlayerManager: one media-player backend, chosen with
 * PlayerFactory.setPlayManager and driven by GSYVideoManager. initVideoPlayer prepares
 * asynchronously and reports through the Callback.
 */
public interface IPlayerManager {

    /** Events of the backend, delivered on the thread that created it. */
    interface Callback {
        void onPrepared();

        void onCompletion();

        void onBufferingUpdate(int percent);

        void onError(int what, int extra);

        void onInfo(int what, int extra);
    }

    void initVideoPlayer(Context context, String url, Map<String, String> headers, Callback callback) throws Exception;

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void setSurface(Surface surface);

    void setSpeed(float speed, boolean soundTouch);

    void release();
}
