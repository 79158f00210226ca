/*
 * Reports whether external storage is mounted and gives its root path with a trailing slash,
 * falling back to the fixed "/sdcard/" path when it is not mounted.
 */
package com.garritia.mcollege.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

/**
 * SD卡的功能类
 */
public class SdCardUtils {

    public static boolean isSdCardMounted() {
        return "mounted".endsWith(Environment.getExternalStorageState());
    }

    @SuppressLint("SdCardPath")
    public static String getSdCardPath() {
        if (isSdCardMounted()) {
            File dir = Environment.getExternalStorageDirectory();
            String dirPath = dir.getAbsolutePath();
            return dirPath + "/";
        } else {
            return "/sdcard/";
        }
    }

}
