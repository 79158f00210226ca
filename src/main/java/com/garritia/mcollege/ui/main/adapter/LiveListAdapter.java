/*
 * Binds each live broadcast to a grid cell with a cover image, a status line and a title, sized
 * from the screen width like the free course cells. This adapter starts no screen itself. A tap is
 * handed to the listener given through setListener, together with the row's layout position and
 * the LiveInfo. setListener therefore has to be called before any cell can be tapped.
 */
package com.garritia.mcollege.ui.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.rclayout.RCImageView;

import java.util.List;

public class LiveListAdapter extends BaseQuickAdapter<LiveInfo, BaseViewHolder> {

    RCImageView coverImage;
    /**
     * The listener is read at click time, so replacing it also changes what cells that are already
     * bound report.
     */
    private ItemSelectListener listener;
    private LinearLayout gridLayout;
    private RelativeLayout listLayout;

    /**
     * This is the same sizing as FreeListAdapter, fixed at construction. With ScreenUtils.getScreenWidth() at 1080 the
     * grid cell is 509 by 458 and the inner block is 488 by 287.
     */
    private LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
            (int) (ScreenUtils.getScreenWidth() / 2.12),
            (int) (ScreenUtils.getScreenWidth() / 2.12 / 1.11));
    private LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
            (int) (ScreenUtils.getScreenWidth() / 2.21),
            (int) (ScreenUtils.getScreenWidth() / 2.21 / 1.7));

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public LiveListAdapter(int layoutResId, List<LiveInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final LiveInfo item) {
        gridLayout = holder.getView(R.id.item_grid_ll);
        gridLayout.setLayoutParams(gridParams);
        listLayout = holder.getView(R.id.item_list_rl);
        coverImage = holder.getView(R.id.item_free_list_img);
        listLayout.setLayoutParams(listParams);
        ImageLoader.loadImage(coverImage, item.getCoverUrl());

        // status 1: live now, 0: scheduled
        if (item.getStatus() == 1) {
            holder.setText(R.id.item_free_list_num, "正在直播");
        } else if (item.getStatus() == 0) {
            // The scheduled start time is formatted by DateUtils.formatMonthDayMinute and followed
            // by a fixed suffix.
            holder.setText(R.id.item_free_list_num,
                    DateUtils.formatMonthDayMinute(item.getNoticeStartTime()) + "直播");
        } else {
            holder.setText(R.id.item_free_list_num, "");
        }

        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.setText(R.id.item_free_list_content, item.getTitle());
        } else {
            holder.setText(R.id.item_free_list_content, "");
        }

        holder.getView(R.id.item_grid_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read when the tap happens, so it gives the row's current
                // place in the list rather than its position at bind time.
                listener.onItemSelected(v, holder.getLayoutPosition(), item);
            }
        });


    }

}
