/*
 * Shows a list of tag titles and marks the tag at a chosen position as selected. selectTag
 * rewrites the select flag on every item and then redraws the list. convert turns that flag into
 * the view's selected state and text color.
 */
package com.garritia.mcollege.ui.main.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.MainTagInfo;

import java.util.List;

public class MainTagAdapter extends BaseQuickAdapter<MainTagInfo, BaseViewHolder> {
    TextView titleView;

    public MainTagAdapter(int layoutId, List<MainTagInfo> data) {
        super(layoutId, data);
    }

    /**
     * Every other item is cleared, so at most one tag stays selected. A position outside the list
     * leaves no tag selected.
     */
    public void selectTag(int position) {
        for (int i = 0; i < getData().size(); i++) {
            if (i != position) {
                getData().get(i).setSelect(false);
            } else {
                getData().get(i).setSelect(true);
            }
        }
        // A full refresh is used because the row that was selected before must be redrawn too.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MainTagInfo item) {
        titleView = helper.getView(R.id.tv_title);

        if (item.isSelect()) {
            titleView.setSelected(true);
            titleView.setTextColor(mContext.getResources().getColor(R.color.color_tag));
        } else {
            titleView.setSelected(false);
            titleView.setTextColor(mContext.getResources().getColor(R.color.blackzi));
        }
        helper.setText(R.id.tv_title, item.getName());


    }

}
