/*
 * Activity base for taking or picking photos with the TakePhoto library. getTakePhoto builds a
 * TakePhotoImpl wrapped in a permission-checking proxy, and the lifecycle overrides forward
 * creation, saved state, activity results and permission results to it. When invoke finds a
 * permission still waiting, it keeps the call's InvokeParam so that onRequestPermissionsResult can
 * hand it back once the user answers. The take callbacks here only log, for subclasses to
 * override.
 */
package com.garritia.mcollege.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garritia.mcollege.R;

import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;

public class TakePhotoActivity extends BaseActivity implements org.devio.takephoto.app.TakePhoto.TakeResultListener, org.devio.takephoto.permission.InvokeListener {
    /**
     * Uses the library's own TakePhotoActivity class name as the tag, not this class.
     */
    private static final String TAG = org.devio.takephoto.app.TakePhotoActivity.class.getName();

    private org.devio.takephoto.app.TakePhoto takePhoto;
    private org.devio.takephoto.model.InvokeParam pendingInvokeParam;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //getTakePhoto()在activity创建时一定要调用
        getTakePhoto().onCreate(savedInstanceState);
        // super.onCreate runs BaseActivity's initView through loadData, so TakePhoto restores its
        // state before those hooks can use it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //getTakePhoto()在activity执行onSaveInstanceState时一定要调用
        getTakePhoto().onSaveInstanceState(outState);
        // TakePhoto saves its state into the bundle before the superclass handles it.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the stored pendingInvokeParam so the call that waited for permission can resume;
        // it is null if no call has waited.
        org.devio.takephoto.permission.PermissionManager.handlePermissionsResult(this, org.devio.takephoto.permission.PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), pendingInvokeParam, this);
    }

    /**
     * 获取TakePhoto实例
     */
    public org.devio.takephoto.app.TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built once and reused. Calls made through the proxy pass the permission check in
            // invoke.
            takePhoto = (org.devio.takephoto.app.TakePhoto) org.devio.takephoto.permission.TakePhotoInvocationHandler.of(this).bind(new org.devio.takephoto.app.TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, this.getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public org.devio.takephoto.permission.PermissionManager.TPermissionType invoke(org.devio.takephoto.model.InvokeParam invokeParam) {
        org.devio.takephoto.permission.PermissionManager.TPermissionType permissionManager = org.devio.takephoto.permission.PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result stores the param; other results leave any earlier pending param in
        // place.
        if (org.devio.takephoto.permission.PermissionManager.TPermissionType.WAIT.equals(permissionManager)) {
            this.pendingInvokeParam = invokeParam;
        }
        return permissionManager;
    }
}
