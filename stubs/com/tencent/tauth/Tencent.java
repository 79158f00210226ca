package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent of the Tencent QQ open SDK, which no registry serves. Plain stand-in for an
 * outside service: there is no QQ client or QQ server, so nothing is shared or signed in. shareToQQ
 * starts nothing and answers the listener with onError on the main thread. onActivityResultData
 * handles only the SDK's own request codes (10103 QQ share, 10104 Qzone share, 11101 login): since
 * no QQ screen was ever opened, it reports onCancel for them; any other request code is not the
 * SDK's and is left alone (false), as in the SDK.
 */
public class Tencent {
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static final int REQUEST_LOGIN = 11101;
    private static final int ERROR_NOT_AVAILABLE = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final UiError error = new UiError(ERROR_NOT_AVAILABLE, "QQ is not available",
                "QQ share is not available here (app " + appId + "): nothing was shared");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE && requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }
}
