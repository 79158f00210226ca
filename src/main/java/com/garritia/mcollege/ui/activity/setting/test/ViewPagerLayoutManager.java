package com.garritia.mcollege.ui.activity.setting.test;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.af;
import android.view.View;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    private af snapHelper;

    private PageListener pageListener;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);

        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new af();
    }

    @Override
    public void d(RecyclerView view) {
        super.d(view);

        snapHelper.a(view);
        recyclerView = view;
        recyclerView.a(scrollListener);
    }

    @Override
    public void c(RecyclerView.p recycler, RecyclerView.u state) {
        super.c(recycler, state);
    }

    @Override
    public void l(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View vieIdle = snapHelper.a(this);
                int positionIdle = d(vieIdle);

                if (pageListener != null && w() == RecyclerView.VERTICAL) {
                    pageListener.onPageSelected(positionIdle, positionIdle == G() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                View viewDragging = snapHelper.a(this);
                int positionDragging = d(viewDragging);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                View viewSettling = snapHelper.a(this);
                int positionSettling = d(viewSettling);
                break;
        }
    }


    private RecyclerView recyclerView;

    private int pendingDy;

    private RecyclerView.k scrollListener = new RecyclerView.k() {
        @Override
        public void a(View targetView) {
            if (pageListener != null && w() == VERTICAL) {
                pageListener.onDragStart();
            }
        }

        @Override
        public void b(View view) {
            if(pendingDy >= 0) {
                if (pageListener != null) {
                    pageListener.onPageRelease(true, d(view));
                }
            }else {
                if (pageListener != null) {
                    pageListener.onPageRelease(false, d(view));
                }

            }
        }
    };

    @Override
    public int b(int dy, RecyclerView.p recycler, RecyclerView.u state) {
        pendingDy = dy;
        return super.b(dy, recycler, state);
    }

    @Override
    public int a(int dy, RecyclerView.p recycler, RecyclerView.u state) {
        pendingDy = dy;
        return super.a(dy, recycler, state);
    }
}
