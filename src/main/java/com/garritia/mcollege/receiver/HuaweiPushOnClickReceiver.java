/*
 * Handles Huawei push receiver events: on a notification open or button click it cancels that
 * notification using the id from the extras. Every event, of any type, is then passed on to the
 * base receiver.
 */
package com.garritia.mcollege.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushOnClickReceiver extends PushReceiver {

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.i("华为onEvent", "收到通知栏消息点击事件,notifyId:" + notifyId);
            // A missing "pushNotifyId" key defaults to 0, which is treated as no notification, so
            // nothing is cancelled.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        String content = extras.getString("pushMsg");
        super.onEvent(context, event, extras);
    }

}
