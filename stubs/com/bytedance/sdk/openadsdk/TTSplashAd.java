package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for TTSplashAd of the Bytedance open ad SDK (Pangle), which no registry serves. Plain
 * stand-in for an outside service: the type of a loaded splash ad; the stand-in never loads one.
 */
public interface TTSplashAd {
    View getSplashView();

    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
