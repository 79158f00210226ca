package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for PushAgent of the Umeng push SDK (com.umeng.message), which no registry serves.
 * Plain stand-in for an outside service: there is no Umeng server, so registration never succeeds
 * and no device token is made up. register answers onFailure on the main thread; the handlers are
 * kept, but no message or notification ever reaches them; onAppStart sends nothing.
 */
public class PushAgent {
    private static PushAgent instance;

    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "Umeng push service is not available");
            }
        });
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /** The real SDK reports an app start to Umeng's statistics; there is nobody to report to here. */
    public void onAppStart() {
    }
}
