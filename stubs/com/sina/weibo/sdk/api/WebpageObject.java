package com.sina.weibo.sdk.api;

/**
 * Stand-in for WebpageObject of the Sina Weibo SDK, which no registry serves. Plain stand-in for an
 * outside service: a web page card in a Weibo share.
 */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
