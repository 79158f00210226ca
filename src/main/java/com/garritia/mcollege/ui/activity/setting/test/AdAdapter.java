/*
 * Binds each AdItem by placing its ad's express view into the item layout's video_layout
 * container.
 */
package com.garritia.mcollege.ui.activity.setting.test;

import android.widget.FrameLayout;

import com.garritia.mcollege.R;

import java.util.List;

public class AdAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<AdItem, com.chad.library.adapter.base.BaseViewHolder> {
    private FrameLayout videoLayout;

    public AdAdapter(int layoutResId, List<AdItem> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, final AdItem item) {
        videoLayout = (FrameLayout) helper.getView(R.id.video_layout);
        // Rows are recycled, so the container may still hold an earlier ad's view; clearing it
        // first keeps one ad per row.
        videoLayout.removeAllViews();
        videoLayout.addView(item.getAd().getExpressAdView());
    }
}
