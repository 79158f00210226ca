package com.garritia.mcollege.ui.fragment.column;

import com.garritia.mcollege.bean.video.VideoInfo;

/**
 * 专栏回调的监听接口
 */
public interface ColumnCallback {
    /**
     * 报错
     */
    void showError(String error);

    /**
     * 视频加载成功回调
     */
    void onVideoLoaded(VideoInfo info);
}
