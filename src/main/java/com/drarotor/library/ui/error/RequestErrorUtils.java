/*
 * Turns a request failure into a user-facing message and checks connectivity through the system
 * ConnectivityManager. A ConnectException is split by whether any network is active: offline gives
 * the no-network text, otherwise the generic failure text. Every other error, null included, gets
 * the generic failure text.
 */
package com.drarotor.library.ui.error;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarotor.library.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class RequestErrorUtils {
    /**
     * 根据错误，获取错误提示
     */
    public static String getErrorMessage(Context context, Object error) {
        if (error instanceof ConnectException) {
            if (!isNetworkAvailable(context)) {
                return context.getString(R.string.common_request_no_network);
            } else {
                return context.getString(R.string.common_request_failure);
            }
        } else if (error instanceof TimeoutException || error instanceof SocketTimeoutException) {
            return context.getString(R.string.common_request_failure);
        } else {
            return context.getString(R.string.common_request_failure);
        }
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so it does not trigger the
        // no-network message.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
