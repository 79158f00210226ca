/*
 * Reports an HJLScrollView with its new and old x, y scroll offsets.
 */
package com.garritia.mcollege.listener;

import com.garritia.mcollege.view.douyin.HJLScrollView;

public interface ScrollListener {

     void onScrollChanged(HJLScrollView scrollView,
                       int x, int y, int oldX, int oldY);
}
