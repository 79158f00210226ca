package com.garritia.mcollege.listener;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * 视屏操作点击事件
 */
public interface VideoControlListener {

    /**
     * 视屏定位
     */
    void onSelect(int position);

    /**
     * 播放地址将过期，重新获取该视频
     */
    void onPlayUrlExpired(int index);

    /**
     * 点击章节价格
     */
    void onPriceClick(VideoInfo videoInfo);

    /**
     * 下一项是音频，交给音频服务播放
     */
    void onAudioItemReached(int position);

    /**
     * 视屏位置改变
     */
    void onIndexChanged(int index);
}
