package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout 2.1.2 (com.flyco.tablayout), which no registry serves here:
 * told when a tab is tapped, with its index.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
