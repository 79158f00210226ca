/*
 * Adds to VideoPlayerHelper a confirmation prompt built on CenterDialog, plus overrides that read
 * fullscreen state from the player's own flag and release by detaching the player only.
 * showConfirmDialog keeps at most one dialog in confirmDialog and closes any earlier one before
 * building the next. exitFull goes through the base backPressed, and setVideoCallback hands the
 * listener straight to the shared videoPlayer.
 */
package com.garritia.mcollege.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garritia.mcollege.view.dialog.CenterDialog;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * 封装视频播放器的统一摞调用
 * 视频列表播放进度处理统一
 * 视频全屏播放等
 */

public class VideoDialogPlayerHelper extends VideoPlayerHelper {

    public VideoDialogPlayerHelper(Context context) {
        super(context);
    }

    public CenterDialog confirmDialog;
    ConfirmCallback confirmCallback;



    /**
     *弹出提示dialog
     */
    public void showConfirmDialog(Context context, String content, String cancelTxt, String confirmTxt, final ConfirmCallback callback){

        confirmCallback = callback;

        // A dialog from an earlier call is closed and replaced, so the content, button texts and
        // callback of this call apply.
        if(confirmDialog != null){

            if(confirmDialog.isShowing()){
                confirmDialog.dismiss();
            }

            confirmDialog = null;
        }

        // An empty confirm text picks the single-button style, so only the cancel text is set, and
        // the listener's onConfirm below then does nothing because it checks the same text.
        if(TextUtils.isEmpty(confirmTxt)){

            confirmDialog = new CenterDialog(context, "提示", content, CenterDialog.ButtonStyle.SINGLE_OK);
            confirmDialog.setCancelButtonText(cancelTxt);
        }else {
            confirmDialog = new CenterDialog(context, "提示", content);
            confirmDialog.setCancelButtonText(cancelTxt);
            confirmDialog.setConfirmButtonText(confirmTxt);
        }

        // Each button handler runs the caller's callback first and then dismisses the dialog.
        confirmDialog.setListener(new CenterDialog.ButtonClickListener() {
            @Override
            public void onCancel() {

                callback.onConfirm();
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {

                if(!TextUtils.isEmpty(confirmTxt)) {

                    callback.onCancel();
                    confirmDialog.dismiss();
                }
            }
        });

        if(!confirmDialog.isShowing()){
            confirmDialog.show();
        }
    }



    public interface ConfirmCallback {

        void onConfirm();

        void onCancel();
    }

    /**
     * Reads the flag kept on the player (set through setIfCurrentIsFullscreen) instead of the base
     * class field.
     */
    @Override
    public boolean isFullscreen() {

        return videoPlayer.isIfCurrentIsFullscreen();
    }

    /**
     * The boolean from backPressed is dropped, so callers can't tell whether an exit from
     * fullscreen was scheduled.
     */
    public void exitFull() {

        backPressed();
    }

    /**
     * 业务销毁时
     * 界面添加View 时
     */
    @Override
    public void releasePlayer() {

        // Unlike the base version, this only removes every child of the player's parent, siblings
        // included; playIndex, playTag and the orientation listener stay as they are.
        ViewParent viewParent = videoPlayer.getParent();
        if(viewParent != null)
            ((ViewGroup) viewParent).removeAllViews();
    }

    /**
     * 设置播放回调
     * @param callback
     */
    public void setVideoCallback(VideoAllCallBack callback){
        videoPlayer.setVideoAllCallBack(callback);
    }
}
