package com.garritia.mcollege.ui.service.listener;

/**
 * Description：进度回调，定时关闭倒计时 PlayCountdown 每秒回调一次剩余时间
 */
public interface ProgressCallback<T> {

    /**
     * @param value 当前进度，倒计时中为剩余的毫秒数
     */
    void onProgress(T value);
}
