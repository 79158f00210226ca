/*
 * Page events that ViewPagerLayoutManager reports while the list scrolls.
 */
package com.garritia.mcollege.ui.activity.setting.test;

public interface PageListener {

    void onDragStart();

    void onPageSelected(int pos, boolean isBottom);

    void onPageRelease(boolean isNext, int position);
}
