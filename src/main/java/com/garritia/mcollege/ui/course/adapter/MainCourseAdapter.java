/*
 * Binds course entries into a single-layout list, with the layout id given by the caller. Each row
 * sizes its image box from the screen width, loads the cover, sets the title and shows the study
 * count with a fixed suffix. Clicks are reported through the child click listener.
 */
package com.garritia.mcollege.ui.course.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.MainCourseInfo;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.rclayout.RCImageView;

import java.util.List;

public class MainCourseAdapter extends BaseQuickAdapter<MainCourseInfo, BaseViewHolder> {
    private RCImageView coverView;//封面
    private RelativeLayout imageLayout;
    private TextView titleView;
    private TextView numView;

    public MainCourseAdapter( int layoutResId, List<MainCourseInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainCourseInfo item) {
        // The view references are looked up again on every bind, because the holder may belong to
        // a recycled row.
        imageLayout = helper.getView(R.id.collection_img_rl);
        coverView = helper.getView(R.id.collection_img);
        numView = helper.getView(R.id.item_list_num);
        titleView = helper.getView(R.id.collection_title);

        // Both sizes are truncated to int. If ScreenUtils.getScreenWidth() gives 1080, the image box is 450 wide and 270
        // tall.
        imageLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() / 2.4), (int) (ScreenUtils.getScreenWidth() / 4)));
        ImageLoader.loadImage(coverView, item.getCover());
        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
        } else {
            titleView.setText("");
        }

        // The count is concatenated as it stands, so 35 shows as "35" followed by the suffix.
        numView.setText(item.getTotalStudy() + "人学习");

        // The click is registered on the row container, not on the image box resized above.
        helper.addOnClickListener(R.id.collection_ll);
    }
}
