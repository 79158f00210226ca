/*
 * Starts the TTAdSdk ad SDK once per process and hands out its ad manager afterwards. init must
 * run before getAdManager, because the static initialized flag gates access and is set only after
 * TTAdSdk.init returns.
 */
package com.garritia.mcollege.settings;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkHelper {

    private static boolean initialized;

    /**
     * Throws instead of returning a manager when init has not run, so a missing startup call fails
     * loudly at the first ad request.
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initOnce(context);
    }

    private static void initOnce(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("")
                .useTextureView(true)
                .appName("")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .build();
    }
}
