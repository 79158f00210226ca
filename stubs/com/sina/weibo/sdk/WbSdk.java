package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for WbSdk of the Sina Weibo SDK (com.sina.weibo.sdk:core 4.x), which no registry serves.
 * Plain stand-in for an outside service: install keeps the app's AuthInfo; nothing contacts Weibo.
 */
public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
