/*
 * Shared entry point for several push receivers. Arrival methods build a NotificationPMsg: an
 * empty one for Umeng and Xiaomi, one parsed from JSON for pass-through text, and one filled from
 * title, content and custom string for Meizu. Each passes it to updateNotificationState, which
 * calls AppPreferences.notifyUserChanged without reading the message. Click methods go through
 * showNotificationIf, which opens the main activity only when its flag is true; of the three, only
 * handleUmengMessage passes true.
 */
package com.garritia.mcollege.receiver;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garritia.mcollege.bean.notify.NotificationPMsg;
import com.garritia.mcollege.settings.AppPreferences;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class PushNotifier {

    public static void showUmengNotification(UmengMessageHandler messageHandler, Context context, UMessage msg) {
        NotificationPMsg pmsg = new NotificationPMsg();
        updateNotificationState(pmsg, context);
    }

    public static void showMiPushNotification(Context context, MiPushMessage miPushMessage) {
        NotificationPMsg pmsg = new NotificationPMsg();
        updateNotificationState(pmsg, context);
    }

    public static void showNotificationFromJson(Context context, String msg) {
        // A parse exception from GsonUtils goes back to the caller; HuaweiPushReceiver wraps this
        // call in a try/catch.
        NotificationPMsg pmsg = GsonUtils.fromJson(msg, NotificationPMsg.class);
        updateNotificationState(pmsg, context);
    }

    public static void showMeizuNotification(Context context, String title, String msg, String selfDefineContentString) {
        NotificationPMsg pmsg = new NotificationPMsg();
        pmsg.setMsg(msg);
        pmsg.setTitle(title);
        // The Meizu self-defined content string is stored as the action URL, not as message text.
        pmsg.setActionUrl(selfDefineContentString);
        LogUtils.i("push_meizu_msg_info", "" + msg);

        updateNotificationState(pmsg, context);
    }

    public static void handleUmengMessage(Context context, UMessage msg) {
        showNotificationIf(null, context, true);
    }

    public static void handleMiPushClick(Context context, MiPushMessage miPushMessage) {
        showNotificationIf(null, context, false);
    }

    public static void handleMeizuClick(Context context, String msg) {
        showNotificationIf(null, context, false);
    }

    private static void updateNotificationState(NotificationPMsg pmsg, Context context) {

        AppPreferences.getInstance().notifyUserChanged();

    }

    private static void showNotificationIf(NotificationPMsg msg, Context context, boolean showNotification) {
        if (showNotification) {
            // Opens the main activity with a null extra and 0 as the last argument, whatever
            // message was passed in.
            AppPreferences.getInstance().openMainActivity(context, null, 0);
        }
    }


}
