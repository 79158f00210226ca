/*
 * Watches the activity's decor view on each global layout and compares the height of the visible
 * window frame with the last height it kept. A drop of more than 200 pixels is reported as the
 * keyboard being shown, and a rise of more than 200 as hidden, each with the size of the change.
 * The first layout only records the baseline. Smaller changes leave the baseline as it is, and the
 * static enabled flag silences every watcher at once.
 */
package com.garritia.mcollege.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {
	
    private View rootView;
    /**
     * Zero means no baseline has been recorded yet.
     */
    int lastHeight;

    private KeyboardListener listener;

    /** Keyboard changes are reported only while enabled (the default); shared by every watcher. */
    private static boolean enabled = true;

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // While disabled the baseline is not updated, so a keyboard change made
                        // meanwhile is reported on the first layout after re-enabling.
                        if (!enabled) return;
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int height = r.height();
                        if (lastHeight == 0) {
                            lastHeight = height;
                        } else {
                            if (lastHeight != height) {
                                // From 1800 to 1000 reports onKeyboardShown(800). Two steps of 150
                                // each are measured against the old baseline, so the second one
                                // reports 300.
                                if (lastHeight - height > 200) {
                                    if (listener != null) {
                                        listener.onKeyboardShown(lastHeight - height);
                                    }
                                    lastHeight = height;
                                } else if (height - lastHeight > 200) {
                                    if (listener != null) {
                                        listener.onKeyboardHidden(height - lastHeight);
                                    }
                                    lastHeight = height;
                                }
                            }
                        }
                    }
                });
    }

    public static void setEnabled(boolean enabled) {
        KeyboardWatcher.enabled = enabled;
    }

    private void assignListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        assignListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

}
