package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for UMConfigure of the Umeng common SDK (com.umeng.umsdk:common), which no registry
 * serves. It is a plain stand-in for an outside service: init only logs that Umeng is not there;
 * nothing is sent to Umeng.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "Umeng is not available: nothing sent (channel " + channel + ")");
    }
}
