/*
 * A ScrollView that, on every scroll change, passes only the new vertical offset y to an optional
 * OnScrollListener, after the normal ScrollView handling has run. With no listener set, scrolling
 * behaves as in a plain ScrollView.
 */
package com.garritia.mcollege.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private OnScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScroll(y);
        }
    }

    public interface OnScrollListener {
        public void onScroll(int y);
    }

}
