package com.garritia.mcollege.utils.timeutil;

import android.os.Handler;
import android.os.Looper;

/**
 * 循环计时器
 * Calls the listener on the main thread every periodMs milliseconds, the first time one period
 * after start, until cancel. The listener gets the number of ticks so far (1, 2, 3, ...).
 */
public class IntervalTimer {

    public interface TickListener {
        void onTick(long loop);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long periodMs;
    private long loop;
    private TickListener listener;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            loop++;
            // Posted before the callback, so a listener that cancels the timer also stops this
            // next tick.
            handler.postDelayed(this, periodMs);
            if (listener != null) {
                listener.onTick(loop);
            }
        }
    };

    /**
     * 开始计时；已在计时时从头重新开始
     */
    public void start(long periodMs, TickListener listener) {
        cancel();
        this.periodMs = periodMs;
        this.listener = listener;
        this.loop = 0;
        handler.postDelayed(tickTask, periodMs);
    }

    /**
     * 停止计时
     */
    public void cancel() {
        handler.removeCallbacks(tickTask);
    }

}
