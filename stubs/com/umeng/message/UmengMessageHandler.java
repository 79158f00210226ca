package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's message handler (com.umeng.message), which no registry serves.
 * Plain stand-in for an outside service: no Umeng message ever arrives, so the hook below is only
 * there for the app to override.
 */
public class UmengMessageHandler {

    /** Hook for a custom (pass-through) message; the SDK's default does nothing with it. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
