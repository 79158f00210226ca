package com.garritia.mcollege.listener;

import android.view.View;

/**
 * Item 点击回调
 */
public interface ItemClickListener {
    /**
     * 被点击
     */
    void onItemClick(View view, int position, int id);
}
