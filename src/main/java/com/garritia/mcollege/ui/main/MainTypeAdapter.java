package com.garritia.mcollege.ui.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.a.a.c_2;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.MainCourseInfo;
import com.garritia.mcollege.bean.main.MainTypeInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.flowlayoutview.AutoFlowLayout;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

import java.util.List;

/**
 * Multi-type adapter for course lists. Type 4 gets the course layout and type 5 the error-refresh
 * layout.
 */
public class MainTypeAdapter extends com.chad.library.a.a.a_2<MainTypeInfo, c_2> {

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
        c(4, R.layout.item_list_public);
        c(5, R.layout.error_refresh_layout);
    }

    /**
     * This must be set before any course row is clicked, because the click handler calls the
     * listener without a null check.
     */
    public void setClickListener(ItemSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void a(final c_2 helper, MainTypeInfo item) {
        // Only type 4 is bound. Type 5 rows show their layout with nothing filled in.
        switch (item.getItemType()) {
            case 4:
                // Type 4 items must carry course info, because it is used below without a null
                // check.
                courseInfo = item.getCourseInfo();
                container = helper.d(R.id.item_list_ll);
                coverView = helper.d(R.id.item_list_img);
                numView = helper.d(R.id.item_list_num);
                contentView = helper.d(R.id.item_list_content);
                taggingView = helper.d(R.id.item_list_tagging);
                tagLayout = helper.d(R.id.item_list_tag);
                lineView = helper.d(R.id.item_public_line);
                // hide the divider under the last item
                if (helper.d() == e_3.size() - 1) {
                    lineView.setVisibility(View.INVISIBLE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadImage(coverView, courseInfo.getCover());
                // The study count is appended raw, e.g. 120 gives "120人学习".
                numView.setText(courseInfo.getTotalStudy() + "人学习");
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
                CommonUtils.fillTagLayout(tagLayout, courseInfo.getTag(), d, 1);
                // Each bind sets a new click listener, replacing the one from the row view's
                // earlier use.
                helper.d(R.id.item_list_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position and course are read when the click happens, not captured at
                        // bind time.
                        clickListener.onItemSelected(v, helper.d(), i().get(helper.d()).getCourseInfo());
                    }
                });
                break;
        }
    }


}
