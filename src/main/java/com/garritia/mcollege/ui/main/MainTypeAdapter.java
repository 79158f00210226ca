/*
 * Binds a multi-type course list in which each MainTypeInfo's item type picks its layout. Only
 * type 4 rows receive data: cover, study count, title, subtitle and tags, all from the wrapped
 * MainCourseInfo. Type 5 rows show the refresh layout exactly as inflated, with nothing bound. A
 * tap on a course row is passed to the ItemSelectListener given to setClickListener, along with
 * the row position and its course.
 */
package com.garritia.mcollege.ui.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.MainCourseInfo;
import com.garritia.mcollege.bean.main.MainTypeInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.flowlayoutview.AutoFlowLayout;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

import java.util.List;

public class MainTypeAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<MainTypeInfo, BaseViewHolder> {

    /**
     * This field and the view fields below hold whatever the most recent convert call bound, and
     * each later call overwrites them, so outside convert they describe no particular row.
     */
    private MainCourseInfo courseInfo;

    private RoundedImageView coverView;
    private View lineView;
    private TextView numView;
    private TextView contentView;
    private TextView taggingView;
    private AutoFlowLayout tagLayout;
    private LinearLayout container;

    private ItemSelectListener clickListener;

    public MainTypeAdapter(List<MainTypeInfo> data) {
        super(data);
        // Only item types 4 and 5 have layouts registered here, so the data should contain no
        // other types.
        addItemType(4, R.layout.item_list_public);
        addItemType(5, R.layout.error_refresh_layout);
    }

    public void setClickListener(ItemSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MainTypeInfo item) {
        switch (item.getItemType()) {
            case 4:
                courseInfo = item.getCourseInfo();
                container = helper.getView(R.id.item_list_ll);
                coverView = helper.getView(R.id.item_list_img);
                numView = helper.getView(R.id.item_list_num);
                contentView = helper.getView(R.id.item_list_content);
                taggingView = helper.getView(R.id.item_list_tagging);
                tagLayout = helper.getView(R.id.item_list_tag);
                lineView = helper.getView(R.id.item_public_line);
                // hide the divider under the last item
                if (helper.getLayoutPosition() == mData.size() - 1) {
                    lineView.setVisibility(View.INVISIBLE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadImage(coverView, courseInfo.getCover());
                numView.setText(courseInfo.getTotalStudy() + "人学习");
                // An empty title sets "" explicitly so that a recycled row does not keep the
                // previous course's title; the subtitle below works the same way.
                if (!TextUtils.isEmpty(courseInfo.getTitle())) {
                    contentView.setText(courseInfo.getTitle());
                } else {
                    contentView.setText("");
                }
                if (!TextUtils.isEmpty(courseInfo.getSubtitle())) {
                    taggingView.setText(courseInfo.getSubtitle());
                } else {
                    taggingView.setText("");
                }
                CommonUtils.fillTagLayout(tagLayout, courseInfo.getTag(), mLayoutInflater, 1);
                helper.getView(R.id.item_list_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than bind time, so the course
                        // passed matches the row's current place even after items move.
                        // clickListener must be set before any tap, or this throws
                        // NullPointerException.
                        clickListener.onItemSelected(v, helper.getLayoutPosition(), getData().get(helper.getLayoutPosition()).getCourseInfo());
                    }
                });
                break;
        }
    }


}
