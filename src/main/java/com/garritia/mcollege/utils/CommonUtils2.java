package com.garritia.mcollege.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享相关工具：微信/QQ是否安装、缩略图、transaction
 */
public class CommonUtils2 {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * WeChat keeps a share thumbnail only up to 32 KB, so the picture is scaled down to this edge
     * length before it is compressed.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 微信是否安装
     */
    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    /**
     * QQ是否安装
     */
    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, QQ_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 生成分享缩略图的字节数组，长边不超过 THUMB_SIZE
     */
    public static byte[] toThumbBytes(Bitmap bitmap) {
        Bitmap thumb = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > THUMB_SIZE || height > THUMB_SIZE) {
            float scale = (float) THUMB_SIZE / Math.max(width, height);
            thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (thumb != bitmap) {
            // Only the scaled copy is recycled; the caller's bitmap is still shared as the image.
            thumb.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 微信请求的唯一标识
     */
    public static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
