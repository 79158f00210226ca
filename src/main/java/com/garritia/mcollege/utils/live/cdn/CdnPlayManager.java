/*
 * Plays a room's live stream as HTTP-FLV through one TXLivePlayer that the constructor binds to
 * the given view and listener and sets up for low latency. initPlayUrl must run before startPlay,
 * because startPlay passes playUrl as it stands, and it stays null until a URL is built. stopPlay
 * can be followed by another startPlay. destroy also detaches the listener and the view.
 */
package com.garritia.mcollege.utils.live.cdn;

import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.utils.live.ConfigHelper;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Description：观众以 CDN 拉流方式观看直播（不进 TRTC 房间）。播放事件回调给传入的 ITXLivePlayListener
 * （观众端直播界面），2004 为开始播放。
 */
public class CdnPlayManager {

    private final TXLivePlayer livePlayer;
    /** initPlayUrl 生成的拉流地址，未生成时为 null */
    private String playUrl;

    public CdnPlayManager(TXCloudVideoView videoView, ITXLivePlayListener playListener) {
        livePlayer = new TXLivePlayer(videoView.getContext());
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(playListener);
        // 极速模式：缓存自动调整，固定 1 秒，延迟最低
        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(1);
        playConfig.setMaxAutoAdjustCacheTime(1);
        livePlayer.setConfig(playConfig);
        livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
    }

    /**
     * 生成房间的拉流地址：TRTC 旁路推流的流 id 为 "房间号_主播id_main"，地址在服务器下的 live/ 目录
     *
     * @param roomId   TRTC 房间号
     * @param authorId 主播的用户 id
     */
    public void initPlayUrl(int roomId, String authorId) {
        // The root is used exactly as ApiUrls returns it, with no separator added. For room 1234
        // and author "abc", the appended part is live/1234_abc_main.flv.
        playUrl = ApiUrls.getWebRoot() + "live/" + roomId + "_" + authorId + "_main.flv";
    }

    /**
     * 开始拉流播放，画面按视频设置填充或适应
     */
    public void startPlay() {
        // The fill setting is read on every start, so a change in VideoConfig shows at the next
        // startPlay.
        livePlayer.setRenderMode(ConfigHelper.getInstance().getVideoConfig().isVideoFillMode()
                ? TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN : TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        livePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    /**
     * 停止拉流，清掉最后一帧
     */
    public void stopPlay() {
        livePlayer.stopPlay(true);
    }

    /**
     * 停止拉流，不再回调播放事件
     */
    public void destroy() {
        livePlayer.stopPlay(true);
        livePlayer.setPlayListener(null);
        livePlayer.setPlayerView(null);
    }
}
