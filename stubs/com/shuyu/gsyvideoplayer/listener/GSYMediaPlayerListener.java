package com.shuyu.gsyvideoplayer.listener;

/**
 * Stands in for GSYVideoPlayer's GSYMediaPlayerListener: what GSYVideoManager tells the player view
 * that currently owns the media player. onAutoCompletion means the video played to its end;
 * onCompletion means the player's playback is being stopped from outside (another player took
 * over, or all videos were released).
 */
public interface GSYMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoPause();

    void onVideoResume();
}
