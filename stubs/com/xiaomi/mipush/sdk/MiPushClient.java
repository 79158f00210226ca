package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for MiPushClient of the Xiaomi MiPush SDK, which no registry serves. Plain stand-in for
 * an outside service: there is no MiPush service, so registerPush registers nothing and no result
 * is ever broadcast to a PushMessageReceiver; getRegId returns null, as the SDK does before a
 * registration has succeeded.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appID, String appKey) {
        Log.i("MiPushClient", "MiPush is not available: nothing registered for app " + appID);
    }

    public static String getRegId(Context context) {
        return null;
    }
}
