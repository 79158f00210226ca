package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

/**
 * Stands in for TakePhoto's TakePhoto interface: pick images from the album or the camera and get
 * them back, cropped and compressed, through TakeResultListener. TakePhotoImpl is the
 * implementation; the host activity forwards onCreate, onSaveInstanceState and onActivityResult.
 */
public interface TakePhoto {

    /** Picks up to limit images from the system picker and crops each one. */
    void onPickMultipleWithCrop(int limit, CropOptions options);

    /** Picks one image from the album, copies it to outPutUri and crops it. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Takes a photo with the camera into outPutUri and crops it. */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void setTakePhotoOptions(TakePhotoOptions options);

    /** Compresses results with this config; showCompressDialog shows a progress dialog meanwhile. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Receives the outcome of a pick. */
    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
