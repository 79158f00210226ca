/*
 * Delivers results to a callback held only through a weak reference, so a pending request does not
 * keep its subscriber alive. After clear, or once the subscriber has been collected, messages are
 * silently dropped.
 */
package com.drarotor.library.net.base;

import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageDispatcher {

    WeakReference<MessageCallback> callbackRef;

    public MessageDispatcher() {
        this(null);
    }

    /**
     * A null subscriber is allowed and means nothing is delivered. A non-null subscriber that does
     * not implement MessageCallback throws IllegalArgumentException.
     */
    public MessageDispatcher(Object subscriber) {
        if (subscriber != null && subscriber instanceof MessageCallback) {
            callbackRef = new WeakReference<>((MessageCallback) subscriber);
        } else if (subscriber != null) {
            throw new IllegalArgumentException("subscriber must implements LogicCallback interface");
        }
    }

    public void sendMessage(int what, Object object) {
        // The Message is not posted to a Handler; onMessage runs synchronously in the calling
        // thread.
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onMessage(msg);
        }
    }

    public void clear() {
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }
    }
}
