package com.garritia.mcollege.view.roundedimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garritia.mcollege.view.roundedimage.bean.ImgBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片处理
 * Prepares local pictures for upload: decodes them scaled down, writes a bitmap back over a file,
 * and hands out an ImgBean for a file that holds a readable image.
 */
public class ImageBeanLoader {

    /**
     * Returns the picture at path as an ImgBean, or null when there is no file there or it is not
     * an image.
     */
    public static ImgBean getImgBean(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new ImgBean(file.getAbsolutePath());
    }

    /**
     * Decodes the picture at path, halving its size as long as it stays at least width x height.
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes bitmap to path as a JPEG, replacing the file. A null bitmap writes nothing.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
