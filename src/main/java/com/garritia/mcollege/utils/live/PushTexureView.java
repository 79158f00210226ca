/*
 * Camera preview view that opens the camera through CameraHelper once its surface is ready and
 * closes it when the surface is destroyed; the current camera id and surface are kept so
 * switchCamera can reopen on the other camera.
 */
package com.garritia.mcollege.utils.live;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Description：开播页的摄像头预览画面。画面可用时由 CameraHelper 打开摄像头，画面销毁或 release 时关闭
 */
public class PushTexureView extends TextureView implements TextureView.SurfaceTextureListener {

    /** 1 前置，0 后置 */
    private int cameraId;
    /** 可以预览的画面，未创建或已销毁时为 null */
    private SurfaceTexture surfaceTexture;

    public PushTexureView(Context context, int cameraId) {
        super(context);
        this.cameraId = cameraId;
        setSurfaceTextureListener(this);
    }

    /**
     * 前后摄像头切换；画面已可用时立即换到另一个摄像头预览
     */
    public void switchCamera() {
        // 1 becomes 0 and 0 becomes 1; any other value becomes 1.
        cameraId = cameraId == 1 ? 0 : 1;
        // Without a surface only the id changes, and onSurfaceTextureAvailable later opens that
        // camera.
        if (surfaceTexture != null) {
            CameraHelper.get().startCamera(getContext(), cameraId, surfaceTexture);
        }
    }

    /**
     * 关闭摄像头
     */
    public void release() {
        CameraHelper.get().stopCamera();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        CameraHelper.get().startCamera(getContext(), cameraId, surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The camera keeps its preview size; the texture view scales it.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = null;
        CameraHelper.get().stopCamera();
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
