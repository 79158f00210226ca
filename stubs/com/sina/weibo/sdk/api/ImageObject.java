package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for ImageObject of the Sina Weibo SDK, which no registry serves. Plain stand-in for an
 * outside service: the image part of a Weibo share.
 */
public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    /** Keeps the bitmap as JPEG bytes, as the SDK does; a null bitmap leaves no image. */
    public final void setImageObject(Bitmap bitmap) {
        imageData = toJpeg(bitmap);
    }
}
