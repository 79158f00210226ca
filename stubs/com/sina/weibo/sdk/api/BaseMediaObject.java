package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for BaseMediaObject of the Sina Weibo SDK, which no registry serves. Plain stand-in for
 * an outside service: the common fields of a Weibo share object; nothing is ever sent.
 */
public abstract class BaseMediaObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;

    /** Keeps the bitmap as JPEG bytes, as the SDK does; a null bitmap leaves no thumbnail. */
    public final void setThumbImage(Bitmap bitmap) {
        thumbData = toJpeg(bitmap);
    }

    static byte[] toJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
        return os.toByteArray();
    }
}
