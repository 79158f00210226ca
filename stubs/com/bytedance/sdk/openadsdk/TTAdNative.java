package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * Stand-in for TTAdNative of the Bytedance open ad SDK (Pangle), which no registry serves. Plain
 * stand-in for an outside service: the loader that TTAdManager.createAdNative returns answers every
 * load with onError (no ad), on the main thread.
 */
public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener);

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
