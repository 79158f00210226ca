/*
 * Receives the notification's button broadcasts and, when the extra holds a known button type,
 * passes that type to PlayService.startAction for the service to handle.
 */
package com.garritia.mcollege.ui.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.garritia.mcollege.ui.service.PlayService;

/**
 * Description：通知栏播放控制按钮的广播（播放/暂停、上一首、下一首），转给 PlayService 处理
 */
public class NotificationStatusBarReceiver extends BroadcastReceiver {

    /** PlayService.registerStatusBarReceiver 注册的 action */
    public static final String ACTION_STATUS_BAR = "YC_ACTION_STATUS_BAR";
    /** 按钮类型：TYPE_START_PAUSE、TYPE_PRE 或 TYPE_NEXT，即 PlayService.onStartCommand 处理的 action */
    public static final String EXTRA = "extra";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored, so only the notification's own broadcast
        // is acted on.
        if (intent == null || !ACTION_STATUS_BAR.equals(intent.getAction())) {
            return;
        }
        // A missing extra gives null, which TextUtils.equals matches against none of the three
        // types.
        String extra = intent.getStringExtra(EXTRA);
        // Only the three control types are forwarded; anything else is ignored.
        if (TextUtils.equals(extra, "TYPE_START_PAUSE")
                || TextUtils.equals(extra, "TYPE_PRE")
                || TextUtils.equals(extra, "TYPE_NEXT")) {
            PlayService.startAction(context, extra);
            LogUtils.w("NotificationStatusBarReceiver---" + extra);
        }
    }
}
