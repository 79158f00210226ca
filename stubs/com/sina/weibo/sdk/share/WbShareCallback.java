package com.sina.weibo.sdk.share;

/**
 * Stand-in for WbShareCallback of the Sina Weibo SDK, which no registry serves. Plain stand-in for
 * an outside service: the stand-in WbShareHandler only ever reports onWbShareFail.
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
