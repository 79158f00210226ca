package org.devio.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for TakePhoto's TakePhotoImpl. Album picks use ACTION_PICK (several images:
 * ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE, cut to the limit), camera shots
 * MediaStore.ACTION_IMAGE_CAPTURE (from Android 7 on into a new MediaStore entry, since a file://
 * Uri may not leave the app, then copied to outPutUri). onActivityResult copies each image to its
 * file and, on a worker thread, turns it upright by EXIF (correctImage), crops it and compresses it
 * (CompressConfig), then reports takeSuccess / takeFail / takeCancel on the main thread.
 * Cropping has no interactive screen: it is a centre crop to outputX:outputY scaled to that size.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int RC_PICK_GALLERY = 1001;
    private static final int RC_CAPTURE = 1002;
    private static final int RC_PICK_MULTIPLE = 1003;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri captureUri;
    private CropOptions cropOptions;
    private TakePhotoOptions takePhotoOptions;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        this.limit = limit;
        this.cropOptions = options;
        this.outPutUri = null;
        // The library opens its own album screen capped at limit; the system picker used here may
        // return more images, which onActivityResult trims.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        start(intent, RC_PICK_MULTIPLE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.limit = 1;
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, RC_PICK_GALLERY);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.limit = 1;
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        this.captureUri = outPutUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(outPutUri.getScheme())) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                captureUri = uri;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, RC_CAPTURE);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        outPutUri = savedInstanceState.getParcelable("outPutUri");
        captureUri = savedInstanceState.getParcelable("captureUri");
        cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
        takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable("takePhotoOptions");
        compressConfig = (CompressConfig) savedInstanceState.getSerializable("compressConfig");
        showCompressDialog = savedInstanceState.getBoolean("showCompressDialog");
        limit = savedInstanceState.getInt("limit", 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putParcelable("captureUri", captureUri);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putSerializable("takePhotoOptions", takePhotoOptions);
        outState.putSerializable("compressConfig", compressConfig);
        outState.putBoolean("showCompressDialog", showCompressDialog);
        outState.putInt("limit", limit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_GALLERY && requestCode != RC_CAPTURE && requestCode != RC_PICK_MULTIPLE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            releaseCaptureUri();
            listener.takeCancel();
            return;
        }
        List<Uri> sources = new ArrayList<>();
        if (requestCode == RC_CAPTURE) {
            sources.add(captureUri);
        } else if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount() && sources.size() < Math.max(1, limit); i++) {
                sources.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            sources.add(data.getData());
        }
        if (sources.isEmpty()) {
            listener.takeFail(TResult.of(null), "No image was returned");
            return;
        }
        List<File> targets = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            if (outPutUri != null && "file".equals(outPutUri.getScheme()) && i == 0) {
                targets.add(new File(outPutUri.getPath()));
            } else {
                File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
                targets.add(new File(new File(dir, "takephoto"), System.currentTimeMillis() + "_" + i + ".jpg"));
            }
        }
        process(sources, targets);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            releaseCaptureUri();
            listener.takeFail(TResult.of(null), "No activity handles " + intent.getAction());
        }
    }

    private void process(final List<Uri> sources, final List<File> targets) {
        final ProgressDialog dialog = showCompressDialog && compressConfig != null
                ? ProgressDialog.show(activity, null, "正在压缩照片…") : null;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TImage> images = new ArrayList<>();
                String error = null;
                try {
                    for (int i = 0; i < sources.size(); i++) {
                        File original = targets.get(i);
                        if (!sources.get(i).equals(Uri.fromFile(original))) {
                            copy(sources.get(i), original);
                        }
                        images.add(TImage.of(original.getPath(), transform(original)));
                    }
                } catch (IOException | RuntimeException e) {
                    error = e.toString();
                }
                releaseCaptureUri();
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (failure == null) {
                            listener.takeSuccess(TResult.of(images));
                        } else {
                            listener.takeFail(TResult.of(images), failure);
                        }
                    }
                });
            }
        }).start();
    }

    private void copy(Uri source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = activity.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Corrects, crops and compresses the image; returns the file written, or null if none. */
    private String transform(File original) throws IOException {
        boolean crop = cropOptions != null && cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0;
        int degrees = takePhotoOptions != null && takePhotoOptions.isCorrectImage() ? exifDegrees(original) : 0;
        if (!crop && compressConfig == null && degrees == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + original);
        }
        int maxPixel = compressConfig != null ? compressConfig.getMaxPixel() : 0;
        int wanted = crop ? Math.max(cropOptions.getOutputX(), cropOptions.getOutputY()) : maxPixel;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (wanted > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (decode.inSampleSize * 2) >= wanted) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath(), decode);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + original);
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (crop) {
            int outX = cropOptions.getOutputX();
            int outY = cropOptions.getOutputY();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int cropWidth = width;
            int cropHeight = height;
            if ((long) width * outY > (long) height * outX) {
                cropWidth = (int) ((long) height * outX / outY);
            } else {
                cropHeight = (int) ((long) width * outY / outX);
            }
            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                    Math.max(1, cropWidth), Math.max(1, cropHeight));
            bitmap = Bitmap.createScaledBitmap(bitmap, outX, outY, true);
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && longest > maxPixel) {
            float scale = maxPixel / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int quality = 100;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (compressConfig != null && bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File output = original;
        if (compressConfig != null && compressConfig.isEnableReserveRaw()) {
            String name = original.getName();
            int dot = name.lastIndexOf('.');
            output = new File(original.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compress.jpg");
        }
        OutputStream out = new FileOutputStream(output);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return output.getPath();
    }

    private static int exifDegrees(File file) {
        try {
            int orientation = new ExifInterface(file.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private void releaseCaptureUri() {
        Uri uri = captureUri;
        captureUri = null;
        if (uri != null && !uri.equals(outPutUri) && "content".equals(uri.getScheme())) {
            try {
                activity.getContentResolver().delete(uri, null, null);
            } catch (RuntimeException ignored) {
                // The entry may already be gone; nothing is left to clean up then.
            }
        }
    }
}
