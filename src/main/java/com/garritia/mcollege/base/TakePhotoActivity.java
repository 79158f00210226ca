package com.garritia.mcollege.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garritia.mcollege.R;

import org.devio.takephoto.c.e;
import org.devio.takephoto.c.j;

public class TakePhotoActivity extends BaseActivity implements org.devio.takephoto.a.a_2.a_3, org.devio.takephoto.d.a_2 {
    private static final String TAG = org.devio.takephoto.a.b_2.class.getName();

    private org.devio.takephoto.a.a_2 takePhoto;
    private org.devio.takephoto.c.b_2 pendingInvokeParam;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //getTakePhoto()在activity创建时一定要调用
        getTakePhoto().a(savedInstanceState);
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
        getTakePhoto().b(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        org.devio.takephoto.d.b_2.a(this, org.devio.takephoto.d.b_2.a(requestCode, permissions, grantResults), pendingInvokeParam, this);
    }

    /**
     * 获取TakePhoto实例
     */
    public org.devio.takephoto.a.a_2 getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (org.devio.takephoto.a.a_2) org.devio.takephoto.d.c_2.a(this).a(new org.devio.takephoto.a.c_2(this, this));
        }
        return takePhoto;
    }

    @Override
    public void a(j result) {
        Log.i(TAG, "takeSuccess：" + result.b().b());
    }

    @Override
    public void a(j result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void w() {
        Log.i(TAG, this.getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public org.devio.takephoto.d.b_2.b_3 a(org.devio.takephoto.c.b_2 invokeParam) {
        org.devio.takephoto.d.b_2.b_3 permissionManager = org.devio.takephoto.d.b_2.a(e.a(this), invokeParam.b());
        if (org.devio.takephoto.d.b_2.b_3.WAIT.equals(permissionManager)) {
            this.pendingInvokeParam = invokeParam;
        }
        return permissionManager;
    }
}
