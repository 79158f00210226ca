package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Stands in for GSYVideoPlayer's OrientationUtils: turns the activity between portrait and
 * landscape for a player, by click (resolveByClick / backToProtVideo) and, while enabled, by the
 * device's orientation sensor. getIsLand is 0 in portrait, 1 in landscape, 2 in reverse landscape.
 */
public class OrientationUtils {

    /** Time the rotation back to portrait is given before the caller changes the player. */
    private static final int BACK_TO_PORTRAIT_DELAY = 500;

    private final Activity activity;
    private final GSYVideoPlayer videoPlayer;
    private final OrientationEventListener orientationEventListener;
    private int isLand;
    private boolean enable = true;

    public OrientationUtils(Activity activity, GSYVideoPlayer gsyVideoPlayer) {
        this.activity = activity;
        this.videoPlayer = gsyVideoPlayer;
        this.orientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!enable || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (rotation >= 300 || rotation <= 30) {
                    if (isLand > 0) {
                        setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (rotation >= 240 && rotation < 300) {
                    if (isLand != 1) {
                        setLand(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (rotation > 60 && rotation <= 120) {
                    if (isLand != 2) {
                        setLand(2, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
        };
        orientationEventListener.enable();
    }

    private void setLand(int land, int requestedOrientation) {
        isLand = land;
        activity.setRequestedOrientation(requestedOrientation);
        if (videoPlayer.getFullscreenButton() != null) {
            videoPlayer.getFullscreenButton().setImageResource(
                    land == 0 ? videoPlayer.getEnlargeImageRes() : videoPlayer.getShrinkImageRes());
        }
    }

    /** Switches portrait to landscape and back. */
    public void resolveByClick() {
        if (isLand == 0) {
            setLand(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Returns to portrait; the result is how long to wait before changing the player (0 if already portrait). */
    public int backToProtVideo() {
        if (isLand > 0) {
            setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return BACK_TO_PORTRAIT_DELAY;
        }
        return 0;
    }

    public int getIsLand() {
        return isLand;
    }

    /** Turns sensor-driven rotation on or off. */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    public void releaseListener() {
        orientationEventListener.disable();
    }
}
