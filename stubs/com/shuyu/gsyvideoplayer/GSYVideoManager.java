package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import java.util.Map;

/**
 * Stands in for GSYVideoPlayer's GSYVideoManager: the single media player shared by all player
 * views. It holds the backend made by PlayerFactory and the view that currently owns it (the
 * listener), forwards the backend's events to that view, and offers the static lifecycle helpers
 * releaseAllVideos / onPause / onResume.
 */
public class GSYVideoManager implements IPlayerManager.Callback {

    private static GSYVideoManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IPlayerManager player;
    private GSYMediaPlayerListener listener;
    private Surface surface;
    private boolean cacheFile;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Stops the owning view's playback and releases the media player. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYMediaPlayerListener current = manager.listener;
        if (current != null) {
            current.onCompletion();
        }
        manager.listener = null;
        manager.releaseMediaPlayer();
    }

    /** Pauses the owning view's playback (call from the host's onPause). */
    public static void onPause() {
        GSYMediaPlayerListener current = instance().listener;
        if (current != null) {
            current.onVideoPause();
        }
    }

    /** Resumes the owning view's playback (call from the host's onResume). */
    public static void onResume() {
        GSYMediaPlayerListener current = instance().listener;
        if (current != null) {
            current.onVideoResume();
        }
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    /** Releases any previous media and prepares url; the result arrives as onPrepared or onError. */
    public void prepare(Context context, String url, Map<String, String> headers, float speed, boolean soundTouch) {
        releaseMediaPlayer();
        cacheFile = url != null && (url.startsWith("file:") || url.startsWith("/"));
        player = PlayerFactory.getPlayManager();
        try {
            player.initVideoPlayer(context, url, headers, this);
            player.setSurface(surface);
            player.setSpeed(speed, soundTouch);
        } catch (Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long time) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setSpeed(float speed, boolean soundTouch) {
        if (player != null) {
            player.setSpeed(speed, soundTouch);
        }
    }

    /** The surface video is drawn into (null detaches it). */
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** True when the video plays from a local file, so there is no buffering progress to show. */
    public boolean isCacheFile() {
        return cacheFile;
    }

    @Override
    public void onPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onError(int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (listener != null) {
            listener.onInfo(what, extra);
        }
    }
}
