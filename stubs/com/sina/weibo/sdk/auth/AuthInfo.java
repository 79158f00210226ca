package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for AuthInfo of the Sina Weibo SDK, which no registry serves. Plain stand-in for an
 * outside service: the app key, redirect URL and scope the app registers with; nothing signs in.
 */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
