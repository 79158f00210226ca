/*
 * Restarts the websocket connection when the network comes back. On a connectivity-change
 * broadcast with the network connected, it calls BackService.sendMessage with a null message, but
 * only if a socket client exists and is closed, the socket is not authorized, and a user is
 * stored. When the network is down it only logs.
 */
package com.garritia.mcollege.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.service.websocket.BackService;

public class NetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (NetworkUtils.isConnected()) {
                // The null check on socketClient comes first so that isOpen is never called on a
                // null client.
                if (BackService.socketClient != null
                        && !BackService.authorized
                        && AppPreferences.getInstance().getUser() != null
                        && !BackService.socketClient.isOpen()) {
                    // The only difference between the two branches is the second argument: -1
                    // while the app is in the background, 0 in the foreground.
                    if(AppPreferences.getInstance().isInBackground()) {
                        BackService.sendMessage(null, -1);
                    }else {
                        BackService.sendMessage(null, 0);
                    }
                }

            } else {
                Log.e("网络", "断网");
            }
        }
    }
}
