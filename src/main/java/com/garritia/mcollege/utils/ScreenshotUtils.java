package com.garritia.mcollege.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 截屏
 */
public class ScreenshotUtils {

    /**
     * Draws the activity's window into a bitmap and cuts off the status bar plus topOffset pixels
     * (the screen's own title bar), so only the content below them is kept.
     */
    public static Bitmap captureScreen(Activity activity, int topOffset) {
        View decorView = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(screen));

        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int top = Math.max(0, frame.top) + topOffset;
        if (top <= 0 || top >= screen.getHeight()) {
            return screen;
        }
        Bitmap content = Bitmap.createBitmap(screen, 0, top, screen.getWidth(), screen.getHeight() - top);
        screen.recycle();
        return content;
    }

}
