/*
 * Owns the single camera used for the pre-live preview, shared through one instance. startCamera
 * first closes any camera already open, so at most one is held, and both public methods are
 * synchronized on the instance. displayOrientation turns the sensor mounting angle and the screen
 * rotation into the preview rotation.
 */
package com.garritia.mcollege.utils.live;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Description：开播前预览用的摄像头（同一时间只开一个）。进入直播间前必须 stopCamera，把摄像头让给 TRTC
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    private Camera camera;

    private CameraHelper() {
    }

    public static CameraHelper get() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final CameraHelper INSTANCE = new CameraHelper();
    }

    /**
     * 打开摄像头并预览到 surfaceTexture 上，之前打开的摄像头先关闭
     */
    public synchronized void startCamera(Context context, int cameraId, SurfaceTexture surfaceTexture) {
        // Closing first lets a switch between cameras reuse this call.
        stopCamera();
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(displayOrientation(context, cameraId));
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // The camera is missing or held by another app: the preview stays empty.
            Log.e(TAG, "startCamera " + cameraId + " failed: " + e.getMessage());
            // Releases a camera that opened but failed in a later step, e.g. setPreviewTexture.
            stopCamera();
        }
    }

    /**
     * 停止预览并释放摄像头，没有打开时不做任何事
     */
    public synchronized void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulling the field makes repeated stops do nothing.
            camera = null;
        }
    }

    /**
     * The camera sensor's mounting angle against the screen's current rotation; the front camera
     * is mirrored.
     */
    private static int displayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: the sum is inverted to undo the mirror, e.g. orientation 270 and
            // rotation 0 give (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: the rotation is subtracted, e.g. orientation 90 with rotation 90 gives (90
        // - 90 + 360) % 360 = 0; adding 360 keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }
}
