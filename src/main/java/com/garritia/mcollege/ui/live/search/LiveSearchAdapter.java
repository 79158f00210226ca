/*
 * Binds live search results into list rows using two layouts. Type 1 rows show a live item's
 * cover, title, host name and a status line; type 2 rows use the refresh layout and get no binding
 * here. The view fields are overwritten on each convert call, so they hold the row currently being
 * bound and have no meaning between calls. A tap on a type 1 row goes to the listener given
 * through setItemClickListener, with the position and LiveInfo read from the data list at the
 * moment of the tap.
 */
package com.garritia.mcollege.ui.live.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.bean.live.LiveTypeInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

import java.util.List;

/**
 * 直播相关搜索适配器
 */
public class LiveSearchAdapter extends BaseMultiItemQuickAdapter<LiveTypeInfo, BaseViewHolder> {
    /**
     * Shared by every row: each convert call points these at the views of the holder it is
     * binding.
     */
    private LinearLayout itemLayout;
    private RoundedImageView coverImage;
    private TextView contentView;
    private TextView anchorView;
    private TextView timeView;
    private View dividerView;
    private LiveInfo liveInfo;
    private ItemSelectListener itemClickListener;

    public LiveSearchAdapter(List<LiveTypeInfo> data) {
        super(data);
        // Type codes 1 and 2 must match what LiveTypeInfo.getItemType returns for each row.
        this.addItemType(1, R.layout.item_second_search);
        this.addItemType(2, R.layout.error_refresh_layout);
    }

    public void setItemClickListener(ItemSelectListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, LiveTypeInfo item) {
        switch (item.getItemType()) {
            case 1:
                liveInfo = item.getLiveInfo();
                itemLayout = helper.getView(R.id.item_second_search_ll);
                coverImage = helper.getView(R.id.item_second_search_img);
                contentView = helper.getView(R.id.item_second_search_content);
                anchorView = helper.getView(R.id.item_second_search_anchor);
                timeView = helper.getView(R.id.item_second_search_time);
                dividerView = helper.getView(R.id.item_public_line);
                // Both branches are needed because holders are recycled: a holder that showed the
                // last of 5 rows (position 4, divider invisible) and is reused for position 2 must
                // get its divider made visible again.
                if (helper.getLayoutPosition() == mData.size() - 1) {
                    dividerView.setVisibility(View.INVISIBLE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }

                ImageLoader.loadImage(coverImage, liveInfo.getCoverUrl());
                // Setting "" on an empty title clears text left by a recycled row; the nickname
                // below does the same, and its non-empty case adds a fixed prefix.
                if (!TextUtils.isEmpty(liveInfo.getTitle())) {
                    contentView.setText(liveInfo.getTitle());
                } else {
                    contentView.setText("");
                }

                if (!TextUtils.isEmpty(liveInfo.getNickname())) {
                    anchorView.setText("主播：" + liveInfo.getNickname());
                } else {
                    anchorView.setText("");
                }

                // Status 0 shows the notice start time with a suffix, status 1 shows the
                // living_text string in the gradient colour, and any other value shows the actual
                // start time. Each branch sets the colour so a recycled row never keeps the wrong
                // one.
                if (liveInfo.getStatus() == 0) {
                    timeView.setText(DateUtils.formatYearMinute(liveInfo.getNoticeStartTime()) + "开始直播");
                    timeView.setTextColor(mContext.getResources().getColor(R.color.blackzi));
                } else if (liveInfo.getStatus() == 1) {
                    timeView.setText(mContext.getResources().getString(R.string.living_text));
                    timeView.setTextColor(mContext.getResources().getColor(R.color.gradient_left_color));
                } else {
                    timeView.setText(DateUtils.formatYearMinute(liveInfo.getStartTime()) + "开始直播");
                    timeView.setTextColor(mContext.getResources().getColor(R.color.blackzi));
                }

                helper.getView(R.id.item_second_search_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read from the holder when the tap happens, not when the
                        // row was bound, so rows shifted by later inserts still pass their current
                        // item.
                        itemClickListener.onItemSelected(view, helper.getLayoutPosition(), getData().get(helper.getLayoutPosition()).getLiveInfo());
                    }
                });
                break;
            default:
                break;
        }
    }
}
