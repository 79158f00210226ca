package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.wang.avi.Indicator;

/**
 * Stand-in for AVLoadingIndicatorView 2.1.3 (com.wang.avi), which no registry serves here: an open
 * ring that turns and pulses.
 */
public class BallClipRotateIndicator extends Indicator {
    private final RectF oval = new RectF();

    @Override
    public void draw(Canvas canvas, Paint paint, int width, int height, float fraction) {
        float stroke = Math.min(width, height) / 12f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Shrinks to 60 % at half cycle and grows back.
        float scale = 1f - 0.4f * (fraction < 0.5f ? fraction * 2 : (1 - fraction) * 2);
        float radius = (Math.min(width, height) / 2f - stroke) * scale;
        canvas.save();
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(360 * fraction);
        oval.set(-radius, -radius, radius, radius);
        canvas.drawArc(oval, -45, 270, false, paint);
        canvas.restore();
    }
}
