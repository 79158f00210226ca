/*
 * A GridLayoutManager that measures every item and reports a size large enough to show the whole
 * grid. In vertical orientation, the height is the sum of the heights of the first item in each
 * row (i % span == 0), and the width is the first item's width; horizontal orientation swaps the
 * two. For example, span 3 with 7 items sums the heights of items 0, 3 and 6. An EXACTLY spec from
 * the parent overrides the computed value.
 */
package com.garritia.mcollege.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager  extends GridLayoutManager {
    /**
     * A scratch array filled by measureScrapChild with [width, height] including margins, and
     * reused on every iteration. If a measurement throws, the previous item's values stay in it.
     */
    private int[] childSizes = new int[2];


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0, height = 0 ;
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++) {
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(
                    i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED), childSizes);
            // horizontal orientation
            if (getOrientation() == HORIZONTAL) {
                if (i % span == 0) {
                    width = width + childSizes[0];
                }
                if (i == 0) {
                    height = childSizes[1];
                }
            } else {
                if (i % span == 0) {
                    height = height + childSizes[1];
                }
                if (i == 0) {
                    width = childSizes[0];
                }
            }
        }
        // Falls through on purpose: only EXACTLY changes the size, and the other modes keep the
        // sum computed above.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int i, int widthSpec,
                         int heightSpec, int[] childDimensions) {

        if(i < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(i);
                if (view != null) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
                            .getLayoutParams();

                    // Padding is subtracted when building each child's spec, matching how
                    // RecyclerView measures children.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft()
                            + getPaddingRight(), lp.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), lp.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    childDimensions[0] = view.getMeasuredWidth() + lp.leftMargin
                            + lp.rightMargin;
                    childDimensions[1] = view.getMeasuredHeight() + lp.bottomMargin
                            + lp.topMargin;

                    // Returns the measured view to the recycler so the real layout pass can reuse
                    // it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected FullyGridLayoutManager() {
        super(null, 1);
    }

}
