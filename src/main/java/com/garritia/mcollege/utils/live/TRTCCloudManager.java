/*
 * Wraps a TRTCCloud for the live room screens: it enters and leaves the room, switches between
 * anchor and audience, turns local preview and audio on and off, and forwards SDK callbacks to a
 * TRTCEventListener. switchRole changes the shared room parameters object in place, so every
 * holder of it sees the new role. Local state changes go to an IView, and the started flags let
 * each stop notify it only after a matching start. Listeners should be set before initTRTCManager
 * installs the SDK listener, and destroy detaches everything.
 */
package com.garritia.mcollege.utils.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.garritia.mcollege.listener.live.TRTCEventListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

/**
 * Description：TRTC 房间管理。进房/退房、切换角色、本地预览和本地音频，并把 SDK 的回调转给直播界面
 * （TRTCEventListener）。房间参数 trtcParams 与界面共用同一个对象，切换角色后界面读到的 role 即为新角色。
 */
public class TRTCCloudManager {

    private static final String TAG = "TRTCCloudManager";
    /** 音量提示的回调间隔（毫秒） */
    private static final int VOLUME_EVALUATION_INTERVAL = 300;

    private final TRTCCloud trtcCloud;
    private final TRTCCloudDef.TRTCParams trtcParams;
    /**
     * Scene passed unchanged to every enterRoom call.
     */
    private final int appScene;

    private IView viewListener;
    private TRTCEventListener trtcListener;

    /** 是否自定义采集视频（不用摄像头） */
    private boolean isCustomCapture;

    /** 本地预览使用前置摄像头 */
    private boolean mIsFontCamera = true;
    private TXCloudVideoView localPreviewView;
    /**
     * True between startLocalPreview and stopLocalPreview; lets a stop tell the view only when a
     * preview had been started.
     */
    private boolean localPreviewStarted;
    /**
     * Same role as localPreviewStarted, for the microphone.
     */
    private boolean localAudioStarted;

    /**
     * trtcParams is kept by reference, which is how the role set in switchRole reaches the screen
     * holding the same object.
     */
    public TRTCCloudManager(Context context, TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        this.trtcCloud = trtcCloud;
        this.trtcParams = trtcParams;
        this.appScene = appScene;
    }

    public void setViewListener(IView viewListener) {
        this.viewListener = viewListener;
    }

    public void setTRTCListener(TRTCEventListener trtcListener) {
        this.trtcListener = trtcListener;
    }

    /**
     * 初始化：接管 SDK 回调，打开音量提示
     *
     * @param isCustomCapture 是否自定义采集视频
     * @param isReceivedAudio 是否自动接收远端音频
     * @param isReceivedVideo 是否自动接收远端视频
     */
    public void initTRTCManager(boolean isCustomCapture, boolean isReceivedAudio, boolean isReceivedVideo) {
        this.isCustomCapture = isCustomCapture;
        // From here SDK callbacks arrive in cloudListener; before this call none are forwarded.
        trtcCloud.setListener(cloudListener);
        trtcCloud.setDefaultStreamRecvMode(isReceivedAudio, isReceivedVideo);
        // The volume bars on the video views follow the volume evaluation: on from the start.
        trtcCloud.enableAudioVolumeEvaluation(VOLUME_EVALUATION_INTERVAL);
        // Only a view listener set before this call gets the notice, so setViewListener must come
        // first.
        if (viewListener != null) {
            viewListener.onAudioVolumeEvaluationChange(true);
        }
        Log.d(TAG, "initTRTCManager customCapture=" + isCustomCapture + " receiveAudio=" + isReceivedAudio
                + " receiveVideo=" + isReceivedVideo);
    }

    /**
     * 以当前角色进入 trtcParams 的房间，结果由 TRTCEventListener.onEnterRoom 回调（小于 0 为失败）
     */
    public void enterRoom() {
        // Enters with whatever role trtcParams holds now, including one set earlier by switchRole.
        trtcCloud.enterRoom(trtcParams, appScene);
    }

    /**
     * 退出房间，退出后回调 TRTCEventListener.onExitRoom(reason)
     */
    public void exitRoom() {
        trtcCloud.exitRoom();
    }

    /**
     * 在主播和观众之间切换角色
     *
     * @return 切换后的角色
     */
    public int switchRole() {
        // Any role other than anchor, not only audience, becomes anchor.
        if (trtcParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            trtcParams.role = TRTCCloudDef.TRTCRoleAudience;
        } else {
            trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
        }
        // The SDK result arrives in onSwitchRole, which only logs it.
        trtcCloud.switchRole(trtcParams.role);
        // Only the switch to anchor notifies the view; becoming audience sends no view callback.
        if (trtcParams.role == TRTCCloudDef.TRTCRoleAnchor && viewListener != null) {
            viewListener.onStartLinkMic();
        }
        return trtcParams.role;
    }

    public void setLocalPreviewView(TXCloudVideoView localPreviewView) {
        this.localPreviewView = localPreviewView;
    }

    /**
     * 打开摄像头，预览到 setLocalPreviewView 设置的画面上
     */
    public void startLocalPreview() {
        // With custom capture the camera stays off and localPreviewStarted stays false, so a later
        // stop sends no mute notice.
        if (isCustomCapture) {
            // A custom capture feeds its own frames; the camera stays off.
            return;
        }
        // Uses the camera chosen by setmIsFontCamera and the view from setLocalPreviewView, which
        // is null if none was set.
        trtcCloud.startLocalPreview(mIsFontCamera, localPreviewView);
        localPreviewStarted = true;
        if (viewListener != null) {
            viewListener.onMuteLocalVideo(false);
        }
    }

    public void stopLocalPreview() {
        // The SDK stop runs every time; the view is told only if a preview was started through
        // this class.
        trtcCloud.stopLocalPreview();
        if (localPreviewStarted) {
            localPreviewStarted = false;
            if (viewListener != null) {
                viewListener.onMuteLocalVideo(true);
            }
        }
    }

    public void startLocalAudio() {
        trtcCloud.startLocalAudio();
        localAudioStarted = true;
        if (viewListener != null) {
            viewListener.onMuteLocalAudio(false);
        }
    }

    public void stopLocalAudio() {
        // As with the preview, the view hears of the mute only after audio was started here.
        trtcCloud.stopLocalAudio();
        if (localAudioStarted) {
            localAudioStarted = false;
            if (viewListener != null) {
                viewListener.onMuteLocalAudio(true);
            }
        }
    }

    public void setSystemVolumeType(int type) {
        trtcCloud.setSystemVolumeType(type);
    }

    /**
     * @param handFree true 扬声器（免提），false 听筒
     */
    public void enableAudioHandFree(boolean handFree) {
        trtcCloud.setAudioRoute(handFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    public void enableEarMonitoring(boolean enable) {
        trtcCloud.enableAudioEarMonitoring(enable);
    }

    /**
     * 下次打开本地预览时使用前置（true）还是后置摄像头
     */
    public void setmIsFontCamera(boolean isFontCamera) {
        this.mIsFontCamera = isFontCamera;
    }

    /**
     * 不再接收 SDK 回调，也不再通知界面。需在 exitRoom 之后、TRTCCloud.destroySharedInstance 之前调用
     */
    public void destroy() {
        // Detaching the SDK listener stops callbacks into cloudListener; its null checks cover any
        // that still run.
        trtcCloud.setListener(null);
        trtcListener = null;
        viewListener = null;
        localPreviewView = null;
    }

    /**
     * SDK callbacks, each handed to the screen's TRTCEventListener under that interface's name.
     */
    private final TRTCCloudListener cloudListener = new TRTCCloudListener() {

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            // Logged before forwarding, so errors appear even when no listener is set.
            Log.e(TAG, "onError " + errCode + " " + errMsg);
            if (trtcListener != null) {
                trtcListener.onError(errCode, errMsg, extraInfo);
            }
        }

        @Override
        public void onEnterRoom(long result) {
            // result >= 0 is the time taken to enter, in ms; a negative value is the error code.
            Log.d(TAG, "onEnterRoom " + result);
            if (trtcListener != null) {
                trtcListener.onEnterRoom(result);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            Log.d(TAG, "onExitRoom " + reason);
            if (trtcListener != null) {
                trtcListener.onExitRoom(reason);
            }
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            // Not forwarded to the screen; role already holds the value switchRole set before
            // calling the SDK.
            Log.d(TAG, "onSwitchRole " + errCode + " " + errMsg + " role=" + trtcParams.role);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (trtcListener != null) {
                trtcListener.onRemoteUserLeaveRoom(userId, reason);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (trtcListener != null) {
                // Renamed and inverted on the way: available true becomes
                // onRemoteVideoMute(userId, false).
                trtcListener.onRemoteVideoMute(userId, !available);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (trtcListener != null) {
                trtcListener.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            if (trtcListener != null) {
                trtcListener.onUserSubStreamAvailable(userId, available);
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            if (trtcListener != null) {
                trtcListener.onFirstVideoFrame(userId, streamType, width, height);
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            if (trtcListener != null) {
                trtcListener.onNetworkQuality(localQuality, remoteQuality);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Arrives at the interval set in initTRTCManager through enableAudioVolumeEvaluation.
            if (trtcListener != null) {
                trtcListener.onUserVoiceVolume(userVolumes, totalVolume);
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            if (trtcListener != null) {
                trtcListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            if (trtcListener != null) {
                trtcListener.onRecvSEIMsg(userId, data);
            }
        }
    };

    /**
     * 本地画面相关的界面回调，由主播端和观众端直播界面实现
     */
    public interface IView {
        /**
         * 音量提示开关变化，界面据此显示或隐藏所有画面上的音量条
         */
        void onAudioVolumeEvaluationChange(boolean enable);

        /**
         * 切换为主播角色，开始连麦
         */
        void onStartLinkMic();

        /**
         * 本地视频关闭（true）或打开（false）
         */
        void onMuteLocalVideo(boolean isMute);

        /**
         * 本地音频关闭（true）或打开（false）
         */
        void onMuteLocalAudio(boolean isMute);

        /**
         * 本地画面截图
         */
        void onSnapshotLocalView(Bitmap bmp);
    }
}
