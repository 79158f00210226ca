/*
 * Passes screen-off, screen-on and the custom lock broadcast to PlayService as the same action
 * string through startAction, logging each one; any other action is ignored.
 */
package com.garritia.mcollege.ui.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.garritia.mcollege.ui.service.PlayService;

/**
 * Description：监听屏幕锁屏的广播
 */

public class AudioBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Guards the string switch, which would throw on a null action; an empty action is skipped
        // too.
        if (action != null && action.length() > 0) {
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:// 关闭屏幕
                    PlayService.startAction(context, Intent.ACTION_SCREEN_OFF);
                    LogUtils.w("AudioBroadcastReceiver---当屏幕灭了");
                    break;
                case Intent.ACTION_SCREEN_ON:// 打开屏幕
                    PlayService.startAction(context, Intent.ACTION_SCREEN_ON);
                    LogUtils.w("AudioBroadcastReceiver---当屏幕亮了");
                    break;
                case "example.player.lock":// 自定义广播，收到广播该界面锁屏
                    PlayService.startAction(context, "example.player.lock");
                    LogUtils.w("AudioBroadcastReceiver---LOCK_SCREEN");
                    break;
            }
        }
    }
}
