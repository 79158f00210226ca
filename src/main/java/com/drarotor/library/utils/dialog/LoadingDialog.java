/*
 * Builds a dialog with no title whose whole content is one padded TextView; setMessage can replace
 * that text at any time.
 */
package com.drarotor.library.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * Loading dialog with one line of text.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        // Window features must be requested before setContentView, so this line stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        messageView = new TextView(context);
        // Converts 24 dp to pixels, for example 72 px at density 3.0; the cast drops any fraction.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        setContentView(messageView);
        setMessage(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
