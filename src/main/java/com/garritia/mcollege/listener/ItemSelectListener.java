package com.garritia.mcollege.listener;

import android.view.View;

/**
 * Item 选中回调
 */
public interface ItemSelectListener {
    /**
     * 被选中
     */
    void onItemSelected(View view, int position, Object key);
}
