package com.wang.avi;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for AVLoadingIndicatorView 2.1.3 (com.wang.avi), which no registry serves here: one
 * loading animation, drawn by AVLoadingIndicatorView into its bounds at a point of a repeating
 * cycle.
 */
public abstract class Indicator {

    /**
     * Draws the indicator into a width x height area.
     *
     * @param fraction how far the current cycle has run, 0 to 1
     */
    public abstract void draw(Canvas canvas, Paint paint, int width, int height, float fraction);
}
