/*
 * Makes a LinearLayoutManager page one item at a time by attaching a PagerSnapHelper when it joins
 * a RecyclerView. Each scroll call stores its delta in pendingDy. A child-attach listener
 * registered at the same moment uses the sign of that delta to tell the page listener whether a
 * detached page was left going forward or back. When scrolling goes idle with one child laid out,
 * it reports the snapped position and whether it is the last item.
 */
package com.garritia.mcollege.ui.activity.setting.test;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper snapHelper;

    private PageListener pageListener;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);

        // The helper exists from construction but is attached only in onAttachedToWindow, once a
        // RecyclerView is available.
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        recyclerView.addOnChildAttachStateChangeListener(scrollListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View vieIdle = snapHelper.findSnapView(this);
                // findSnapView returns null when nothing is laid out, which gives NO_POSITION.
                int positionIdle = vieIdle == null ? RecyclerView.NO_POSITION : getPosition(vieIdle);

                // One child means a single page fills the view. With 5 items, settling on position
                // 4 reports isBottom as true, since 4 equals 5 - 1.
                if (pageListener != null && getChildCount() == 1) {
                    pageListener.onPageSelected(positionIdle, positionIdle == getItemCount() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                View viewDragging = snapHelper.findSnapView(this);
                int positionDragging = viewDragging == null ? RecyclerView.NO_POSITION : getPosition(viewDragging);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                View viewSettling = snapHelper.findSnapView(this);
                int positionSettling = viewSettling == null ? RecyclerView.NO_POSITION : getPosition(viewSettling);
                break;
        }
    }


    private RecyclerView recyclerView;

    /**
     * Last scroll delta; zero or positive counts as moving to the next page, negative as going
     * back.
     */
    private int pendingDy;

    private RecyclerView.OnChildAttachStateChangeListener scrollListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View targetView) {
            if (pageListener != null && getChildCount() == 1) {
                pageListener.onDragStart();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if(pendingDy >= 0) {
                if (pageListener != null) {
                    pageListener.onPageRelease(true, getPosition(view));
                }
            }else {
                if (pageListener != null) {
                    pageListener.onPageRelease(false, getPosition(view));
                }

            }
        }
    };

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before super because children are detached during super's scroll, and the detach
        // callback reads this value.
        pendingDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same tracking when the list is horizontal; here dy holds the horizontal delta.
        pendingDy = dy;
        return super.scrollHorizontallyBy(dy, recycler, state);
    }
}
