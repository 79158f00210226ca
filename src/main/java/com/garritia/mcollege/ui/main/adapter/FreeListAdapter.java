/*
 * Binds each course entry to a grid cell that shows a cover image, a study count and a title, and
 * opens the video detail screen when the cell is tapped. The base adapter calls convert once for
 * each bound row. Each call reapplies layout parameters that are built once per adapter from the
 * screen width, so all cells of one adapter share the same size. The view fields are overwritten
 * on every call and refer only to the row bound last.
 */
package com.garritia.mcollege.ui.main.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.MainCourseInfo;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.rclayout.RCImageView;

import java.util.List;

public class FreeListAdapter extends BaseQuickAdapter<MainCourseInfo, BaseViewHolder> {

    RCImageView coverImage;

    private LinearLayout gridLayout;
    private RelativeLayout listLayout;
    /**
     * Sizes are computed once, when the adapter is built. If ScreenUtils.getScreenWidth() returns 1080, the width is 1080
     * / 2.12 = 509.4, truncated to 509. The height is 509.4 / 1.11 = 458.9, truncated to 458.
     */
    private LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
            (int) (ScreenUtils.getScreenWidth() / 2.12),
            (int) (ScreenUtils.getScreenWidth() / 2.12 / 1.11));
    /**
     * The inner block is sized the same way. With a width of 1080 it is 1080 / 2.21 = 488.6,
     * truncated to 488, and 488.6 / 1.7 = 287.4, truncated to 287.
     */
    private LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
            (int) (ScreenUtils.getScreenWidth() / 2.21),
            (int) (ScreenUtils.getScreenWidth() / 2.21 / 1.7));

    public FreeListAdapter(int layoutResId, List<MainCourseInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MainCourseInfo item) {
        gridLayout = holder.getView(R.id.item_grid_ll);
        gridLayout.setLayoutParams(gridParams);
        listLayout = holder.getView(R.id.item_list_rl);
        coverImage = holder.getView(R.id.item_free_list_img);
        listLayout.setLayoutParams(listParams);

        ImageLoader.loadImage(coverImage, item.getCover());
        holder.setText(R.id.item_free_list_num, item.getTotalStudy() + "人学习");

        // A null or empty title writes an empty string rather than leaving the view alone, because
        // a recycled holder may still show another course's title.
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.setText(R.id.item_free_list_content, item.getTitle());
        } else {
            holder.setText(R.id.item_free_list_content, "");
        }

        holder.getView(R.id.item_grid_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course id travels as the "courseId" extra of the intent that starts the
                // detail screen.
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("courseId", item.getId());
                mContext.startActivity(intent);
            }
        });


    }

}
