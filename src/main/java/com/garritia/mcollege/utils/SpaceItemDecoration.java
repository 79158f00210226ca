/*
 * Gives every RecyclerView item a top offset of the given pixel value and leaves the other three
 * sides at zero, so the first item is also spaced from the top of the list.
 */
package com.garritia.mcollege.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表itemd的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;

    public SpaceItemDecoration(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    /**
     * 控制间距
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = topSpacing;
    }
}
