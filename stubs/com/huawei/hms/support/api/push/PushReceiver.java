package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for PushReceiver of the Huawei HMS push SDK (com.huawei.android.hms:push 2.x), which no
 * registry serves. Plain stand-in for an outside service: the hooks an app receiver overrides. Only
 * HMS Core broadcasts to this receiver, and there is none, so onReceive has nothing to hand on and no
 * token is ever delivered.
 */
public class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
        PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
