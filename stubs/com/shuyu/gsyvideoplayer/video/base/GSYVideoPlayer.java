package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.lang.reflect.Constructor;

/**
 * Stands in for GSYVideoPlayer's GSYVideoPlayer: the player base with window modes. The fullscreen
 * button (or startWindowFullscreen) puts a new player of the same class over the activity's
 * content, hands it the video, the state and the media player, and hides the status bar; its
 * fullscreen or back button returns everything to this player through resolveNormalVideoShow.
 * hideSmallVideo does the same for a small-window copy, should one be on screen.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    private static final int FULLSCREEN_ID = View.generateViewId();
    private static final int SMALL_ID = View.generateViewId();

    /** In a fullscreen copy: the player it was made from. */
    private GSYVideoPlayer mNormalPlayer;
    private boolean mHidStatusBar;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen && mNormalPlayer != null) {
                backFromWindowFull();
            } else if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mBackButton && mIfCurrentIsFullscreen && mNormalPlayer != null) {
            backFromWindowFull();
        }
    }

    /**
     * Shows the video in a new player of this class covering the activity's content; statusBar
     * hides the status bar meanwhile. Returns the fullscreen player, or null without an activity.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return null;
        }
        ViewGroup vp = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View old = vp.findViewById(FULLSCREEN_ID);
        if (old != null) {
            vp.removeView(old);
        }
        GSYVideoPlayer full = newPlayer(activity);
        if (full == null) {
            return null;
        }
        full.setId(FULLSCREEN_ID);
        full.mIfCurrentIsFullscreen = true;
        full.mNormalPlayer = this;
        copyTo(full);
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.mHidStatusBar = true;
        }
        vp.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setListener(full);
            full.addTextureView();
        }
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        if (full.mFullscreenButton != null) {
            full.mFullscreenButton.setImageResource(full.getShrinkImageRes());
        }
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** In a fullscreen copy: gives the video back to the player it came from and closes. */
    private void backFromWindowFull() {
        GSYVideoPlayer normal = mNormalPlayer;
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (normal == null || activity == null) {
            return;
        }
        if (mHidStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ViewGroup vp = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        normal.resolveNormalVideoShow(this, vp, this);
        if (normal.mVideoAllCallBack != null) {
            normal.mVideoAllCallBack.onQuitFullscreen(normal.mOriginUrl, normal.mTitle, normal);
        }
    }

    /**
     * Takes the video, state and media player back from gsyVideoPlayer (a fullscreen or small
     * window copy) and removes oldF from vp.
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.copyTo(this);
            mCurrentState = gsyVideoPlayer.mCurrentState;
            if (gsyVideoPlayer.isCurrentMediaListener()) {
                getGSYVideoManager().setListener(this);
                addTextureView();
                if (mSurface != null) {
                    getGSYVideoManager().setDisplay(mSurface);
                }
            }
        }
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setImageResource(getEnlargeImageRes());
        }
        setStateAndUi(mCurrentState);
    }

    /** Closes a small-window copy of this player, if one is shown, taking its video back. */
    public void hideSmallVideo() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup vp = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View small = vp.findViewById(SMALL_ID);
        if (small instanceof GSYVideoPlayer) {
            resolveNormalVideoShow(small, vp, (GSYVideoPlayer) small);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onQuitSmallWidget(mOriginUrl, mTitle, this);
            }
        }
    }

    private void copyTo(GSYVideoPlayer to) {
        to.mUrl = mUrl;
        to.mOriginUrl = mOriginUrl;
        to.mTitle = mTitle;
        to.mCache = mCache;
        to.mCachePath = mCachePath;
        to.mMapHeadData = mMapHeadData;
        to.mLooping = mLooping;
        to.mHadPrepared = mHadPrepared;
        to.mHadPlay = mHadPlay;
        to.mSeekOnStart = mSeekOnStart;
        to.mPlayPosition = mPlayPosition;
        to.mSpeed = mSpeed;
        to.mSoundTouch = mSoundTouch;
        to.mNeedShowWifiTip = mNeedShowWifiTip;
        to.mEnlargeImageRes = mEnlargeImageRes;
        to.mShrinkImageRes = mShrinkImageRes;
        to.mVideoAllCallBack = mVideoAllCallBack;
        to.onAudioFocusChangeListener = onAudioFocusChangeListener;
        if (to.mTitleTextView != null) {
            to.mTitleTextView.setText(mTitle);
        }
    }

    /** A new player of this class: constructor (Context, Boolean) when it has one, else (Context). */
    private GSYVideoPlayer newPlayer(Context context) {
        try {
            try {
                Constructor<? extends GSYVideoPlayer> c = getClass().getConstructor(Context.class, Boolean.class);
                return c.newInstance(context, true);
            } catch (NoSuchMethodException e) {
                return getClass().getConstructor(Context.class).newInstance(context);
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
