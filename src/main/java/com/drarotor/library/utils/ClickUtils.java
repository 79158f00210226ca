/*
 * Static click throttles shared across the process, each with its own last-accepted timestamp. A
 * check returns true, meaning block, when called too soon after the last accepted click, and it
 * moves the timestamp only when the click is accepted. The windows are 100 ms, a caller-given
 * limit, 1500 ms, and 1000 ms for the network guard.
 */
package com.drarotor.library.utils;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.R;

/**
 * 连续点击间隔判断工具类
 *
 */
public class ClickUtils {
    private static long lastClickTime = 0;
    private static long lastIntervalClickTime = 0;

    /**
     * 判断是不是快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 100) {
            return true;
        }

        lastClickTime = time;
        return false;
    }

    /**
     * 某段时候内再次点击
     */
    public static boolean isFastClickWithin(int limitTimes) {
        long time = System.currentTimeMillis();
        long timeD = time - lastIntervalClickTime;
        if (timeD < limitTimes) {
            return true;
        }
        lastIntervalClickTime = time;
        return false;
    }

    private static long lastLongClickTime = 0;

    /**
     * 长时间间隔点击
     */
    public static boolean isRepeatClick() {
        long repeatTime = System.currentTimeMillis();
        long repeatInterval = repeatTime - lastLongClickTime;
        if (repeatInterval < 1500) {
            return true;
        }
        lastLongClickTime = repeatTime;
        return false;
    }

    private static long lastNetworkToast = 0;

    /**
     * 1秒内的重复点击或无网络时返回true（无网络时弹出提示）
     */
    public static boolean shouldBlockForNetwork(Context context) {
        long repeatTime = System.currentTimeMillis();
        long repeatInterval = repeatTime - lastNetworkToast;
        // Example: after an accepted click at t=4500, a click at t=5000 is blocked with no toast.
        // At t=5600 the timestamp moves and the network is checked, so an offline toast shows at
        // most once per second.
        if (repeatInterval >= 1000) {
            lastNetworkToast = repeatTime;
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort(context.getResources().getString(R.string.no_internet_connection_tip));
                return true;
            }
            return false;
        }
        return true;
    }
}
