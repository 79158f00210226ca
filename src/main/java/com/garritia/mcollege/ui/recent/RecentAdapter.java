/*
 * Binds each RecentInfo to a card row holding a banner image, which is sized from the screen
 * width, and a title that is hidden when empty. It registers the row container as a clickable
 * child so taps reach the adapter's item-child click listener.
 */
package com.garritia.mcollege.ui.recent;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.mine.recent.RecentInfo;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.rclayout.RCImageView;

import java.util.List;

public class RecentAdapter extends BaseQuickAdapter<RecentInfo, BaseViewHolder> {

    private LinearLayout container;
    private ImageView statusView;
    private RCImageView coverView;
    private TextView titleView;

    public RecentAdapter(int layoutResId, List<RecentInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentInfo item) {
        container = helper.getView(R.id.item_recent_ll);
        coverView = helper.getView(R.id.recent_img);
        // New layout params are built on every bind, so the cover's width matches the parent and
        // its height tracks the screen width reported at that moment.
        statusView = helper.getView(R.id.recent_status);
        // The cover height is ScreenUtils.getScreenWidth() divided by 2.5 and truncated, e.g. 1080 gives 432. These
        // params only work if the cover's parent is a RelativeLayout.
        coverView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth() / 2.5)));
        titleView = helper.getView(R.id.recent_title);
        // The banner loads into the cover only after the cover is resized, so the image is fitted
        // to the final size.
        ImageLoader.loadImage(coverView, item.getBanner());
        // The title is set VISIBLE on the non-empty branch because a recycled row may have been
        // hidden by an earlier empty title. GONE removes the space an empty title would take up.
        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.item_recent_ll);
    }

}
