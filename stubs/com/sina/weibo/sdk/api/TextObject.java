package com.sina.weibo.sdk.api;

/**
 * Stand-in for TextObject of the Sina Weibo SDK, which no registry serves. Plain stand-in for an
 * outside service: the text part of a Weibo share.
 */
public class TextObject extends BaseMediaObject {
    public String text;
}
