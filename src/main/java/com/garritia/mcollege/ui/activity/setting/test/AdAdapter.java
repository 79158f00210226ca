package com.garritia.mcollege.ui.activity.setting.test;

import android.widget.FrameLayout;

import com.garritia.mcollege.R;

import java.util.List;

public class AdAdapter extends com.chad.library.a.a.b_2<AdItem, com.chad.library.a.a.c_2> {
    private FrameLayout videoLayout;

    public AdAdapter(int layoutResId, List<AdItem> data) {
        super(layoutResId,data);
    }

    @Override
    protected void a(com.chad.library.a.a.c_2 helper, final AdItem item) {
        videoLayout = (FrameLayout) helper.d(R.id.video_layout);
        videoLayout.removeAllViews();
        videoLayout.addView(item.getAd().getExpressAdView());
    }
}
