package com.garritia.mcollege.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）
 * Loads a remote image into an ImageView (also RCImageView / RoundedImageView, which round the
 * picture themselves). The load follows the view's lifecycle, so a finished screen drops it.
 */
public class ImageLoader {

    /**
     * 加载图片，无占位图
     */
    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * 加载图片，placeholderRes 为加载中、加载失败及地址为空时显示的图片
     */
    public static void loadImage(ImageView imageView, String url, int placeholderRes) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .fallback(placeholderRes);
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

}
