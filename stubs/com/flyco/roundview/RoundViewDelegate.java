package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for FlycoRoundView 1.1.4 (com.flyco.roundview), which no registry serves here: paints a
 * round view's background as a GradientDrawable with its fill colour, corner radius and stroke.
 * A layout may set rv_backgroundColor, rv_cornerRadius, rv_strokeWidth, rv_strokeColor and
 * rv_isRadiusHalfHeight; they are read only where the app declares these attrs (res/values), since
 * this stand-in brings no resources of its own. Until one is set, or code sets a colour, the view
 * keeps the background its layout gave it.
 */
public class RoundViewDelegate {
    private final View view;
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean radiusHalfHeight;
    /** Whether the delegate owns the background: a layout set an rv_ attribute, or code set a colour. */
    private boolean styled;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        backgroundColor = readColor(context, attrs, "rv_backgroundColor");
        cornerRadius = readSize(context, attrs, "rv_cornerRadius");
        strokeWidth = readSize(context, attrs, "rv_strokeWidth");
        strokeColor = readColor(context, attrs, "rv_strokeColor");
        TypedArray a = obtain(context, attrs, "rv_isRadiusHalfHeight");
        if (a != null) {
            radiusHalfHeight = a.getBoolean(0, false);
            a.recycle();
        }
        if (styled) {
            setBgSelector();
        }
    }

    /** The attribute when the layout set it, else null. */
    private TypedArray obtain(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        if (!a.hasValue(0)) {
            a.recycle();
            return null;
        }
        styled = true;
        return a;
    }

    private int readColor(Context context, AttributeSet attrs, String name) {
        TypedArray a = obtain(context, attrs, name);
        if (a == null) {
            return 0;
        }
        int value = a.getColor(0, 0);
        a.recycle();
        return value;
    }

    private int readSize(Context context, AttributeSet attrs, String name) {
        TypedArray a = obtain(context, attrs, name);
        if (a == null) {
            return 0;
        }
        int value = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return value;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    /** Called after layout: a half-height radius follows the view's height. */
    void onLayout() {
        if (styled && radiusHalfHeight) {
            setBgSelector();
        }
    }

    /** Rebuilds the view's background from the current colours and sizes. */
    public void setBgSelector() {
        styled = true;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(radiusHalfHeight ? view.getHeight() / 2f : cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }
}
