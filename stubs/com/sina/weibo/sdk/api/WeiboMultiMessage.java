package com.sina.weibo.sdk.api;

/**
 * Stand-in for WeiboMultiMessage of the Sina Weibo SDK, which no registry serves. Plain stand-in for
 * an outside service: the parts of one Weibo share.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
