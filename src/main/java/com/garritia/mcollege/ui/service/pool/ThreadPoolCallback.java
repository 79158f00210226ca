/*
 * Logs each pool task's start, completion and error with the task's thread name and the name of
 * the thread running the callback.
 */
package com.garritia.mcollege.ui.service.pool;

import com.blankj.utilcode.util.LogUtils;

import cn.ycbjie.ycthreadpoollib.callback.ThreadCallback;

/**
 * Description：应用线程池的任务回调，记录每个任务的开始、完成和异常
 */
public class ThreadPoolCallback implements ThreadCallback {

    @Override
    public void onError(String threadName, Throwable t) {
        // A throwable without a message is logged with the text null.
        LogUtils.e("ThreadPoolCallback------onError-----" + threadName + "----" + Thread.currentThread().getName() + "----" + t.getMessage());
    }

    @Override
    public void onCompleted(String threadName) {
        LogUtils.d("ThreadPoolCallback------onCompleted-----" + threadName + "----" + Thread.currentThread().getName());
    }

    @Override
    public void onStart(String threadName) {
        LogUtils.d("ThreadPoolCallback------onStart-----" + threadName + "----" + Thread.currentThread().getName());
    }
}
