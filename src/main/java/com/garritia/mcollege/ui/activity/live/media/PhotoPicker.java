/*
 * Configures the TakePhoto library and starts an album pick or a camera capture, each followed by
 * an 800 by 800 crop. openPicker first makes a temporary file path under external storage. It then
 * applies the compression and option settings before starting the chosen source.
 */
package com.garritia.mcollege.ui.activity.live.media;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TakePhotoOptions;

public class PhotoPicker {

    /**
     * Returns a new instance on each call; no instance is shared.
     */
    public static PhotoPicker getInstance(){
        return new PhotoPicker();
    }
    private PhotoPicker(){

    }

    public void openPicker(int chooseWay, TakePhoto takePhoto, int maxSize) {
        // The file is named after the current time in milliseconds, so calls in different
        // milliseconds get different files.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");

        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        configureCompress(takePhoto);
        configureOptions(takePhoto);
        switch (chooseWay) {
            case 0://相册
                // Above 1, the multiple pick is used, and it does not take imageUri.
                if (maxSize > 1) {
                    takePhoto.onPickMultipleWithCrop(maxSize,buildCropOptions());
                } else {
                    takePhoto.onPickFromGalleryWithCrop(imageUri,buildCropOptions());
                }
                break;
            case 1://拍照
                takePhoto.onPickFromCaptureWithCrop(imageUri,buildCropOptions());
                break;
            // Any other value starts nothing, though the folder and settings above have already
            // been applied.
            default:
                break;
        }
    }

    private void configureOptions(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    // 大小尺寸
    private void configureCompress(TakePhoto takePhoto) {
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(120400)
                .setMaxPixel(800)
                .enableReserveRaw(true).create();
        takePhoto.onEnableCompress(compressConfig, false);
    }

    //裁切
    private CropOptions buildCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(800).setOutputY(800);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

}
