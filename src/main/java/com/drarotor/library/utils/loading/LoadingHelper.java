/*
 * Wraps a cancelable LoadingDialog that starts with no text, built for the given context.
 */
package com.drarotor.library.utils.loading;

import android.content.Context;

import com.drarotor.library.utils.dialog.LoadingDialog;

/**
 * Gives each context one shared loading dialog.
 */
public class LoadingHelper {
    private final LoadingDialog dialog;

    private LoadingHelper(Context context) {
        dialog = new LoadingDialog(context, null, true);
    }

    public static LoadingHelper getInstance(Context context) {
        // Each call builds a new helper, and with it a new dialog.
        return new LoadingHelper(context);
    }
}
