package com.garritia.mcollege.listener.live;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * Listener whose methods use TRTCCloudDef quality and volume types. Similar callbacks differ in
 * type: onRemoteUserLeaveRoom takes an int, while onUserAudioAvailable and onUserSubStreamAvailable
 * take booleans. onRecvSei gets a String, while onRecvCustomCmdMsg and onRecvSEIMsg get byte
 * arrays. Lists arrive as ArrayList, and onEnterRoom gives milliseconds as a long.
 */
public interface TRTCEventListener {
    /**
     * 网络质量回调
     *
     * @param localQuality 本地网络质量
     * @param remoteQuality 远端网络质量
     */
    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    /**
     * 连接状态回调
     */
    void onConnectionState(int state, int rtt);

    /**
     * 退出房间的事件回调
     */
    void onExitRoom(int reason);

    /**
     * 错误回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onError(int errCode, String errMsg);

    /**
     * 远端用户离开房间
     */
    void onRemoteUserLeaveRoom(String userId, int reason);

    /**
     * 开始渲染用户画面
     *
     * @param userId 用户标识
     * @param streamType 视频流类型
     * @param width 画面宽度
     * @param height 画面高度
     */
    void onFirstVideoFrame(String userId, int streamType, int width, int height);


    /**
     * 收到自定义消息的回调
     *
     * @param userId    用户标识
     * @param data      用户数据
     */
    void onRecvCustomCmdMsg(String userId,int cmdId,int seq,byte[] data);

    /**
     * 收到 SEI 消息
     *
     * @param userId         发送者的 userId
     * @param payloadType    SEI 的 payloadType
     * @param data           收到的数据
     */
    void onRecvSei(String userId, int payloadType, String data);

    /**
     * 用户音频可用状态变化
     */
    void onUserAudioAvailable(String userId, boolean available);

    /**
     * 收到 SEI 消息
     *
     * @param userId    用户标识
     * @param data      用户数据
     */
    void onRecvSEIMsg(String userId, byte[] data);

    /**
     * 音量回调
     *
     * @param userVolumes 用户音量列表
     * @param totalVolume 总音量大小
     */
    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    /**
     * 用户辅流可用状态变化
     */
    void onUserSubStreamAvailable(String userId, boolean available);

    /**
     * 远端视频关闭状态变化
     */
    void onRemoteVideoMute(String userId, boolean isMuted);

    /**
     * SDK 错误回调
     */
    void onError(int errCode, String errMsg, Bundle extraInfo);

    /**
     * 进入房间的结果回调：进房耗时（毫秒），小于 0 为失败
     */
    void onEnterRoom(long result);
}
