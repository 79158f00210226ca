package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for TTAdSdk of the Bytedance open ad SDK (Pangle), which no registry serves. Plain
 * stand-in for an outside service: there is no ad server, so every load answers onError with
 * ERROR_CODE_NO_AD (the SDK's "no ad" code) on the main thread and the app's no-ad paths run.
 * requestPermissionIfNecessary asks for nothing, since nothing is ever shown.
 */
public class TTAdSdk {
    /** The error code the SDK gives a request that got no ad. */
    private static final int ERROR_CODE_NO_AD = 20001;

    private static final TTAdManager MANAGER = new NoAdManager();

    public static TTAdManager init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "ad service is not available: no ads for app id " + config.getAppId());
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    private static final class NoAdManager implements TTAdManager {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoAdNative();
        }

        @Override
        public String getSDKVersion() {
            return "stand-in";
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    }

    private static final class NoAdNative implements TTAdNative {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
            final String message = noAdMessage(adSlot);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_CODE_NO_AD, message);
                }
            });
        }

        @Override
        public void loadExpressDrawFeedAd(AdSlot adSlot, final NativeExpressAdListener listener) {
            final String message = noAdMessage(adSlot);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_CODE_NO_AD, message);
                }
            });
        }

        private static String noAdMessage(AdSlot adSlot) {
            return "no ad (code id " + (adSlot == null ? null : adSlot.getCodeId()) + ")";
        }
    }
}
