package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for TTNativeExpressAd of the Bytedance open ad SDK (Pangle), which no registry serves.
 * Plain stand-in for an outside service: the type of a loaded express (draw feed) ad; the stand-in
 * never loads one.
 */
public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setVideoAdListener(ExpressVideoAdListener listener);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
