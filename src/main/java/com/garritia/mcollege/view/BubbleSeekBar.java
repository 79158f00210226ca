/*
 * Draws and handles touch for a slider whose geometry all comes from the thumb radius: the track
 * is inset by it on both sides, and the thumb centre sits one radius above the bottom padding.
 * onMeasure stacks the bubble, a gap and the thumb diameter to get the height. Touch input runs
 * through trackTo, which maps an x coordinate to a progress value. The progress float is shared by
 * onDraw (thumbX), the listener calls and getProgress, which rounds it for integer callers.
 */
package com.garritia.mcollege.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.garritia.mcollege.R;

/**
 * 带气泡的进度条
 * A horizontal seek bar (progress from 0 to max) with a text bubble riding above the thumb. The
 * bubble shows whatever setBubbleText last gave it. Every progress change, by touch or by
 * setProgress, goes to the OnProgressChangedListener; a drag is framed by onStartTrackingTouch and
 * onStopTrackingTouch.
 */
public class BubbleSeekBar extends View {

    /**
     * Upper end of the range; 0 or below makes clamp pin every progress to 0 and thumbX use ratio
     * 0.
     */
    private float max = 100;
    private float progress;
    private String bubbleText;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; gates MOVE handling and draws the thumb at
     * full radius instead of 80 %.
     */
    private boolean tracking;
    private OnProgressChangedListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float trackHeight;
    private float thumbRadius;
    private float bubblePadding;
    /**
     * Text line height (descent minus ascent) plus 4dp, fixed at construction from the 11sp text
     * size.
     */
    private float bubbleHeight;
    private float bubbleGap;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackHeight = dp(2);
        thumbRadius = dp(7);
        bubblePadding = dp(6);
        bubbleGap = dp(4);
        // The track, progress fill and bubble share this one accent colour; only the unfilled
        // track uses translucent white.
        int accent = context.getResources().getColor(R.color.gradient_right_color);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setColor(accent);
        thumbPaint.setColor(Color.WHITE);
        bubblePaint.setColor(accent);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        bubbleHeight = (fm.descent - fm.ascent) + dp(4);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMax(float max) {
        this.max = max;
        // Only pulls progress down, and makes no listener call. With max -10 and progress 30,
        // progress becomes max(-10, 0) = 0 rather than a negative value.
        if (progress > max) {
            progress = Math.max(max, 0);
        }
        invalidate();
    }

    public float getMax() {
        return max;
    }

    /**
     * Moves the thumb (clamped to 0..max) and reports the change with fromUser false.
     */
    public void setProgress(float progress) {
        // Notifies even when the value did not change, unlike trackTo, which reports only real
        // changes.
        this.progress = clamp(progress);
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, false);
        }
        invalidate();
    }

    public int getProgress() {
        // Rounds half up, so 49.5 reads as 50 while onDraw still places the thumb at 49.5.
        return Math.round(progress);
    }

    public void setBubbleText(String text) {
        this.bubbleText = text;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        // max 100: 130 gives 100 and -5 gives 0; any value gives 0 when max is 0 or negative.
        if (value < 0 || max <= 0) {
            return 0;
        }
        return Math.min(value, max);
    }

    /**
     * Insetting by the thumb radius keeps the whole circle inside the padding at progress 0 and at
     * max.
     */
    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float thumbX() {
        // With no padding, width 214 and radius 7 the track spans 7..207; progress 25 of 100 puts
        // the thumb at 7 + 200 × 0.25 = 57.
        float ratio = max > 0 ? progress / max : 0;
        return trackLeft() + (trackRight() - trackLeft()) * ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounded up so the bubble text is not cut off; resolveSize still lets an exact or smaller
        // parent spec win.
        int wanted = (int) Math.ceil(bubbleHeight + bubbleGap + thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb's circle touches the bottom padding, and the bubble is placed above it.
        float centerY = getHeight() - getPaddingBottom() - thumbRadius;
        float left = trackLeft();
        float right = trackRight();
        // The view is narrower than two thumb radii plus padding; nothing is drawn.
        if (right < left) {
            return;
        }
        float x = thumbX();

        // The full track is drawn first, then the filled part from the left edge to the thumb over
        // it, then the thumb on top.
        rect.set(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, trackPaint);
        rect.set(left, centerY - trackHeight / 2, x, centerY + trackHeight / 2);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, progressPaint);
        canvas.drawCircle(x, centerY, tracking ? thumbRadius : thumbRadius * 0.8f, thumbPaint);

        if (!TextUtils.isEmpty(bubbleText)) {
            float textWidth = textPaint.measureText(bubbleText);
            float bubbleWidth = textWidth + bubblePadding * 2;
            // The bubble follows the thumb but stays inside the view.
            float bubbleLeft = Math.max(getPaddingLeft(), Math.min(x - bubbleWidth / 2, getWidth() - getPaddingRight() - bubbleWidth));
            float bubbleBottom = centerY - thumbRadius - bubbleGap;
            rect.set(bubbleLeft, bubbleBottom - bubbleHeight, bubbleLeft + bubbleWidth, bubbleBottom);
            canvas.drawRoundRect(rect, dp(4), dp(4), bubblePaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so this centres the text's glyph box vertically in the bubble.
            float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(bubbleText, rect.centerX(), baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled bar pass the gesture on to its parent.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    // Called before the first trackTo, so the listener sees the start before any
                    // change with fromUser true.
                    listener.onStartTrackingTouch(this);
                }
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    trackTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    // UP applies the finger's last x. CANCEL keeps the value from the last MOVE.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        trackTo(event.getX());
                    }
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void trackTo(float x) {
        float left = trackLeft();
        float width = trackRight() - left;
        // left 7, width 200: x 107 gives ratio 0.5 and progress 50 of 100, while x -20 gives a
        // negative ratio clamped to 0.
        float ratio = width > 0 ? (x - left) / width : 0;
        ratio = Math.max(0, Math.min(1, ratio));
        float newProgress = clamp(ratio * max);
        // Equal values skip the listener, so a MOVE without movement reports nothing.
        if (newProgress != progress) {
            progress = newProgress;
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
        // Redraws even without a change, so the thumb redraws at its tracking size on DOWN.
        invalidate();
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(BubbleSeekBar bubbleSeekBar);

        void onStopTrackingTouch(BubbleSeekBar bubbleSeekBar);
    }
}
