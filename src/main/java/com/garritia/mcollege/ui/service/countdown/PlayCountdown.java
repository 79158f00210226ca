/*
 * Counts playback time down in one-second steps on a Handler and stops playback through
 * PlayService when it runs out. The single shared instance comes from getInstance, and init must
 * supply the service, handler and remaining-time callback before cancel is used.
 */
package com.garritia.mcollege.ui.service.countdown;

import android.os.Handler;

import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.ui.service.listener.ProgressCallback;

/**
 * Description：播放倒计时，结束时通知播放服务
 */

public class PlayCountdown {
    private ProgressCallback<Long> timeListener;
    private Handler handler;
    //剩余的毫秒数
    private long remainingMillis;

    private PlayService playService;

    private PlayCountdown() {
    }

    public void init(PlayService playService, Handler handler,
                     ProgressCallback<Long> timeListener) {
        this.playService = playService;
        this.handler = handler;
        this.timeListener = timeListener;
    }

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingMillis -= 1000;
            // Example: with 2500 ms left, the ticks report 1500 and then 500, and the next tick
            // reaches -500 and stops playback without reposting.
            if (remainingMillis > 0) {
                //还剩多少毫秒
                timeListener.onProgress(remainingMillis);
                handler.postDelayed(this, 1000);
            } else {
                playService.stopPlayback();
            }
        }
    };

    public static PlayCountdown getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the one instance is created
     * lazily and only once.
     */
    private static class Holder {
        private static final PlayCountdown INSTANCE = new PlayCountdown();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
