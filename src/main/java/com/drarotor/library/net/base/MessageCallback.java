/*
 * Receives results from a MessageDispatcher, called directly on the thread that invokes
 * sendMessage.
 */
package com.drarotor.library.net.base;

import android.os.Message;

public interface MessageCallback {
    void onMessage(Message msg);
}
