package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for TTAdManager of the Bytedance open ad SDK (Pangle), which no registry serves. Plain
 * stand-in for an outside service: the implementation comes from TTAdSdk and never serves an ad.
 */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    String getSDKVersion();

    void requestPermissionIfNecessary(Context context);
}
