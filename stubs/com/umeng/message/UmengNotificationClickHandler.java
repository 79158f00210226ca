package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's notification click handler (com.umeng.message), which no
 * registry serves. Plain stand-in for an outside service: no Umeng notification is ever shown, so
 * the hook below is only there for the app to override.
 */
public class UmengNotificationClickHandler {

    /** Hook for a click on a notification whose action is "custom"; the SDK's default does nothing. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
