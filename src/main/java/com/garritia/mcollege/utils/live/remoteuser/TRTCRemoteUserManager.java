/*
 * Tracks each remote user, in join order, with the camera and sub views now playing, and starts or
 * stops TRTC rendering as the available, unavailable and remove callbacks arrive.
 * updateCloudMixtureParams turns that record into a manual cloud mix. The mixUserId camera fills
 * the canvas and up to six other playing streams sit above it as small windows; when no other
 * stream plays, the mix is cleared. Each mix update also sets VideoConfig.curIsMix. setMixUserId
 * must be called first, or mix updates do nothing. destroy stops every recorded view and empties
 * the record.
 */
package com.garritia.mcollege.utils.live.remoteuser;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.utils.live.ConfigHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description：房间里的远端用户（连麦观众或主播）。记录每个用户哪路画面正在播放、播放到哪个 View 上，
 * 并按这些用户更新云端混流：本人（setMixUserId）铺满，远端画面按加入顺序叠在右侧和左侧。
 */
public class TRTCRemoteUserManager {

    /** 混流画布（竖屏），横屏直播时宽高互换 */
    private static final int MIX_WIDTH = 720;
    private static final int MIX_HEIGHT = 1280;
    /** 混流中小画面的大小和边距 */
    private static final int MIX_SUB_WIDTH = 180;
    private static final int MIX_SUB_HEIGHT = 320;
    private static final int MIX_OFFSET_X = 5;
    private static final int MIX_OFFSET_Y = 50;
    /** 右侧、左侧各叠三个小画面 */
    private static final int MIX_SUB_PER_SIDE = 3;

    private final TRTCCloud trtcCloud;
    private final IView viewListener;
    /** 远端画面由自定义渲染绘制，不交给 SDK 的 View */
    private final boolean isCustomRender;
    /** 混流时铺满画布的用户（本人） */
    private String mixUserId;
    /** userId -> 该用户的画面，按加入顺序 */
    private final LinkedHashMap<String, RemoteUser> remoteUsers = new LinkedHashMap<>();

    public TRTCRemoteUserManager(TRTCCloud trtcCloud, IView viewListener, boolean isCustomRender) {
        this.trtcCloud = trtcCloud;
        this.viewListener = viewListener;
        this.isCustomRender = isCustomRender;
    }

    public void setMixUserId(String mixUserId) {
        this.mixUserId = mixUserId;
    }

    /**
     * 开始播放远端用户的一路画面
     *
     * @param streamType TRTC_VIDEO_STREAM_TYPE_BIG（摄像头）或 TRTC_VIDEO_STREAM_TYPE_SUB（辅流）
     */
    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView view) {
        // An empty id is ignored: nothing is recorded and no render starts.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        RemoteUser user = remoteUsers.get(userId);
        if (user == null) {
            user = new RemoteUser(userId);
            remoteUsers.put(userId, user);
        }
        // Under custom rendering the SDK gets a null view, but the record still keeps the passed
        // view. A non-null view is what marks the stream as playing for the mix and for stopViews.
        TXCloudVideoView renderView = isCustomRender ? null : view;
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            user.subView = view;
            trtcCloud.startRemoteSubStreamView(userId, renderView);
        } else {
            user.bigView = view;
            trtcCloud.startRemoteView(userId, renderView);
            // Only the camera stream reports to the listener; sub stream changes stay silent.
            if (viewListener != null) {
                viewListener.onRemoteViewStatusUpdate(userId, true);
            }
        }
    }

    /**
     * 停止播放远端用户的一路画面，用户仍在房间内
     */
    public void remoteUserVideoUnavailable(String userId, int streamType) {
        // The SDK stop call is made even when no record exists. A recorded user keeps its map
        // entry with that view cleared, so only removeRemoteUser or destroy drop it.
        RemoteUser user = userId == null ? null : remoteUsers.get(userId);
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            trtcCloud.stopRemoteSubStreamView(userId);
            if (user != null) {
                user.subView = null;
            }
        } else {
            trtcCloud.stopRemoteView(userId);
            if (user != null) {
                user.bigView = null;
            }
            if (viewListener != null) {
                viewListener.onRemoteViewStatusUpdate(userId, false);
            }
        }
    }

    /**
     * 远端用户离开房间：停止他的所有画面并不再记录
     */
    public void removeRemoteUser(String userId) {
        // The entry is removed first, and then only the views still recorded as playing are
        // stopped.
        RemoteUser user = userId == null ? null : remoteUsers.remove(userId);
        if (user != null) {
            stopViews(user);
        }
    }

    /**
     * 按当前有画面的远端用户更新云端混流。没有远端画面时取消混流，只推本人的画面。
     *
     * @param liveInfo 直播信息：screenState 1 为横屏，roomId 为混流所在房间
     */
    public void updateCloudMixtureParams(LiveInfo liveInfo) {
        // Without live info or a mix user, neither the mix nor curIsMix changes.
        if (liveInfo == null || TextUtils.isEmpty(mixUserId)) {
            return;
        }
        ArrayList<TRTCCloudDef.TRTCMixUser> subUsers = new ArrayList<>();
        // Landscape swaps the sizes: a 1280x720 canvas with 320x180 windows, instead of 720x1280
        // with 180x320.
        boolean landscape = liveInfo.getScreenState() == 1;
        int width = landscape ? MIX_HEIGHT : MIX_WIDTH;
        int height = landscape ? MIX_WIDTH : MIX_HEIGHT;
        int subWidth = landscape ? MIX_SUB_HEIGHT : MIX_SUB_WIDTH;
        int subHeight = landscape ? MIX_SUB_WIDTH : MIX_SUB_HEIGHT;
        String roomId = String.valueOf(liveInfo.getRoomId());
        // Streams are gathered in join order, camera before sub for each user, so a user playing
        // both takes two neighbouring windows. The mix user is skipped because it is the
        // background.
        for (RemoteUser user : remoteUsers.values()) {
            if (user.userId.equals(mixUserId)) {
                continue;
            }
            if (user.bigView != null) {
                subUsers.add(mixUser(user.userId, roomId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
            }
            if (user.subView != null) {
                subUsers.add(mixUser(user.userId, roomId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB));
            }
        }
        if (subUsers.isEmpty()) {
            trtcCloud.setMixTranscodingConfig(null);
            // Clearing also marks curIsMix false, so the flag matches the last mix request sent
            // from here.
            ConfigHelper.getInstance().getVideoConfig().setCurIsMix(false);
            return;
        }

        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Manual;
        config.videoWidth = width;
        config.videoHeight = height;
        config.videoBitrate = 1500;
        config.videoFramerate = 15;
        config.videoGOP = 2;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;
        config.mixUsers = new ArrayList<>();

        // 本人铺满整个画布，在最底层
        TRTCCloudDef.TRTCMixUser self = mixUser(mixUserId, roomId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        self.x = 0;
        self.y = 0;
        self.width = width;
        self.height = height;
        self.zOrder = 0;
        config.mixUsers.add(self);

        // The first three sit on the right from the bottom up, the next three on the left; any
        // further stream is not drawn into the mix.
        for (int i = 0; i < subUsers.size() && i < MIX_SUB_PER_SIDE * 2; i++) {
            TRTCCloudDef.TRTCMixUser user = subUsers.get(i);
            // In portrait, right-side windows get x = 720 - 5 - 180 = 535, and rows 0, 1 and 2 get
            // y = 1280 - 50 - 320 = 910, then 590, then 270. At i = 3 the left column starts at x
            // = 5, back at row 0. In landscape the right x is 955 and the rows are at y 490, 310
            // and 130.
            int row = i % MIX_SUB_PER_SIDE;
            user.x = i < MIX_SUB_PER_SIDE ? width - MIX_OFFSET_X - subWidth : MIX_OFFSET_X;
            user.y = height - MIX_OFFSET_Y - row * subHeight - subHeight;
            user.width = subWidth;
            user.height = subHeight;
            user.zOrder = i + 1;
            config.mixUsers.add(user);
        }
        trtcCloud.setMixTranscodingConfig(config);
        ConfigHelper.getInstance().getVideoConfig().setCurIsMix(true);
    }

    /**
     * 停止所有远端画面，清空记录
     */
    public void destroy() {
        // Removing through the iterator empties the map while walking it, without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, RemoteUser>> iterator = remoteUsers.entrySet().iterator();
        while (iterator.hasNext()) {
            stopViews(iterator.next().getValue());
            iterator.remove();
        }
    }

    /**
     * Only views recorded as playing are stopped, and each one is cleared, so a second call stops
     * nothing.
     */
    private void stopViews(RemoteUser user) {
        if (user.bigView != null) {
            trtcCloud.stopRemoteView(user.userId);
            user.bigView = null;
        }
        if (user.subView != null) {
            trtcCloud.stopRemoteSubStreamView(user.userId);
            user.subView = null;
        }
    }

    /**
     * Sets only which stream to take; the caller fills in position, size and zOrder.
     */
    private static TRTCCloudDef.TRTCMixUser mixUser(String userId, String roomId, int streamType) {
        TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
        mixUser.userId = userId;
        mixUser.roomId = roomId;
        mixUser.streamType = streamType;
        return mixUser;
    }

    /**
     * 一个远端用户正在播放的画面，未播放的一路为 null
     */
    private static class RemoteUser {
        final String userId;
        TXCloudVideoView bigView;
        TXCloudVideoView subView;

        RemoteUser(String userId) {
            this.userId = userId;
        }
    }

    /**
     * 远端画面相关的界面回调，由主播端和观众端直播界面实现
     */
    public interface IView {
        /**
         * 取得（没有则分配）显示该用户这一路画面的 View
         */
        TXCloudVideoView getRemoteUserViewById(String userId, int streamType);

        /**
         * 该用户的摄像头画面开始（true）或停止（false）播放
         */
        void onRemoteViewStatusUpdate(String userId, boolean enableVideo);

        /**
         * 远端画面截图
         */
        void onSnapshotRemoteView(Bitmap bmp);
    }
}
