package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for TRTCCloud of the Tencent TRTC SDK (com.tencent.liteav:LiteAVSDK_TRTC), which no
 * registry serves. Plain stand-in for an outside service: there is no Tencent media server, no
 * camera or microphone capture and no remote video; the live rooms' state lives in the app's
 * backend. What it does:
 * - enterRoom joins a local room of one: with usable parameters it reports
 *   onEnterRoom(elapsed ms, at least 1) on the main thread, which is what the live screens wait for
 *   before they go on; a null parameter object, an empty userId or a roomId of 0 or less is
 *   answered with onEnterRoom and the SDK's negative error code instead. sdkAppId and userSig are
 *   checked by Tencent's server in the SDK, and there is none here, so they are not checked.
 * - exitRoom, when in a room, reports onExitRoom(0) on the main thread.
 * - switchRole keeps the role and, when in a room, reports onSwitchRole(0, "").
 * - Every capture, playback and audio-routing call returns without doing anything: no media flows,
 *   and no remote user, volume, quality or statistics callback ever comes.
 */
public class TRTCCloud {
    private static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static final int ERR_ROOM_ID_INVALID = -3318;
    private static final int ERR_USER_ID_INVALID = -3319;

    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private boolean inRoom;
    private int role = TRTCCloudDef.TRTCRoleAnchor;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.listener = null;
            instance.inRoom = false;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        final int error;
        if (params == null) {
            error = ERR_ENTER_ROOM_PARAM_NULL;
        } else if (params.roomId <= 0) {
            error = ERR_ROOM_ID_INVALID;
        } else if (TextUtils.isEmpty(params.userId)) {
            error = ERR_USER_ID_INVALID;
        } else {
            error = 0;
            role = params.role;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                long result;
                if (error != 0) {
                    result = error;
                } else {
                    inRoom = true;
                    result = Math.max(1L, SystemClock.elapsedRealtime() - start);
                }
                if (listener != null) {
                    listener.onEnterRoom(result);
                }
            }
        });
    }

    public void exitRoom() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!inRoom) {
                    return;
                }
                inRoom = false;
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            }
        });
    }

    public void switchRole(final int role) {
        this.role = role;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (inRoom && listener != null) {
                    listener.onSwitchRole(0, "");
                }
            }
        });
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    public void setSystemVolumeType(int type) {
    }

    public void setAudioRoute(int route) {
    }

    public void enableAudioEarMonitoring(boolean enable) {
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }
}
