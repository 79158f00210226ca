package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for WbShareHandler of the Sina Weibo SDK, which no registry serves. Plain stand-in for an
 * outside service: there is no Weibo client or web share, so nothing is shared. In the SDK the
 * share result comes back to the activity, which passes it to doResultIntent with its
 * WbShareCallback; here no share screen opens, so shareMessage reports onWbShareFail straight to
 * the activity (on the main thread) when the activity is that callback. doResultIntent reads the
 * SDK's result extra ("_weibo_resp_errcode": 0 success, 1 cancel, 2 fail) and ignores intents
 * without it.
 */
public class WbShareHandler {
    private static final String RESP_ERRCODE = "_weibo_resp_errcode";
    private static final int ERR_OK = 0;
    private static final int ERR_CANCEL = 1;
    private static final int ERR_FAIL = 2;

    private final Activity activity;
    private boolean registered;
    private int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.i("WbShareHandler", "Weibo is not available: nothing shared"
                + (registered ? "" : " (registerApp was not called)"));
        if (activity instanceof WbShareCallback) {
            final WbShareCallback callback = (WbShareCallback) activity;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onWbShareFail();
                }
            });
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || intent.getExtras() == null
                || !intent.getExtras().containsKey(RESP_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(RESP_ERRCODE, -1)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            case ERR_FAIL:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
