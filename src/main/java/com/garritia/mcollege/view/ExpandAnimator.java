/*
 * Animates a view's height between zero and its measured natural height with a ValueAnimator. The
 * constructor measures the view once without constraints and keeps that height. setExpanded
 * records the requested state and starts one of two animations, and each frame writes the animated
 * fraction times the stored height into the view's layout params. Direction flags and the running
 * animator stop a new animation from starting during one in progress or repeating the same
 * direction.
 */
package com.garritia.mcollege.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ExpandAnimator {

    private View target;
    private int targetHeight;
    private ValueAnimator animator;
    private int duration = 300;
    private boolean expanded;
    private boolean collapsing;
    private boolean expanding;

    public ExpandAnimator(View target) {
        this.target = target;
        if (target != null) {
            // Measured with UNSPECIFIED specs, so the stored height is the view's unconstrained
            // size at construction; later content changes are not picked up.
            target.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            targetHeight = target.getMeasuredHeight();
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (this.expanded) {
            expand();
        } else {
            collapse();
        }
    }

    private void expand() {
        // Skips when the last started direction was this one or an animation is still running; a
        // call made during a run is dropped, not queued.
        if (!expanding && (animator == null || !animator.isRunning())) {
            // Runs from 1 down to 0 over duration ms, and each frame goes through applyFraction.
            animator = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(duration);
            animator.start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    applyFraction(fraction);
                }
            });
            expanding = true;
            collapsing = false;
        }
    }

    private void collapse() {
        if (!collapsing && (animator == null || !animator.isRunning())) {
            // Runs from 0 up to 1; setting collapsing blocks repeat calls until expand runs.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(duration);
            animator.start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    applyFraction(fraction);
                }
            });
            expanding = false;
            collapsing = true;
        }

    }

    private void applyFraction(float fraction) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // Height is the fraction of the stored height, truncated: 0.5 of 240 gives 120 px.
        lp.height = (int) (targetHeight * fraction);
        target.setLayoutParams(lp);
    }
}
