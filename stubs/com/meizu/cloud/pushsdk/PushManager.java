package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for PushManager of the Meizu (Flyme) push SDK (com.meizu.flyme.internet:push-internal),
 * which no registry serves. Plain stand-in for an outside service: there is no Flyme push service,
 * so register registers nothing and no RegisterStatus is ever broadcast; no push id is made up.
 */
public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        Log.i("PushManager", "Meizu push is not available: nothing registered for app " + appId);
    }
}
