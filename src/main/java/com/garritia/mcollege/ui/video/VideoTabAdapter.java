/*
 * Binds a video and audio list with two layouts: type 0 rows show one media item and type 2 rows
 * show a loading indicator. setPlayingItem moves the playing flag on the VideoInfo models and
 * rebinds every row, and convert then colours the playing item's title. The price badge tells
 * bought items from unbought ones, a free icon shows when free status is 1, and a type label picks
 * video or audio. Taps on the row and on the price badge are both reported as child clicks, so the
 * host tells them apart by view id. The view and model fields are reused across convert calls.
 */
package com.garritia.mcollege.ui.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.bean.video.VideoTypeInfo;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoTabAdapter extends BaseMultiItemQuickAdapter<VideoTypeInfo, BaseViewHolder> {
    private RoundedImageView coverView;
    private TextView contentView;
    private TextView timeView;
    private TextView typeView;
    private TextView priceView;
    private ImageView freeView;

    private VideoInfo videoInfo;

    public VideoTabAdapter(List<VideoTypeInfo> data) {
        super(data);
        this.addItemType(0, R.layout.item_video_tab);
        // Only types 0 and 2 have layouts; any other type code has no layout registered here.
        this.addItemType(2, R.layout.error_video_tab_layout);
    }

    /**
     * Exactly the item at position is marked playing and all others are cleared, so at most one
     * title gets the highlight. An out-of-range position clears them all. A row without VideoInfo
     * (the type 2 placeholder) is passed over.
     */
    public void setPlayingItem(int position) {
        for (int i = 0; i < mData.size(); i++) {
            if (getData().get(i).getVideoInfo() == null) {
                continue;
            }
            if (position == i) {
                getData().get(i).getVideoInfo().setPlaying(true);
            } else {
                getData().get(i).getVideoInfo().setPlaying(false);
            }
        }
        // The flags change only the models; rebinding every row is what repaints the title
        // colours.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTypeInfo item) {
        switch (item.getItemType()) {
            case 0:
                videoInfo = item.getVideoInfo();

                coverView = helper.getView(R.id.item_list_img);
                freeView = helper.getView(R.id.item_free_img);
                contentView = helper.getView(R.id.item_list_content);
                timeView = helper.getView(R.id.item_list_time);
                typeView = helper.getView(R.id.item_video_type);
                priceView = helper.getView(R.id.item_video_price);

                ImageLoader.loadImage(coverView, videoInfo.getCover());
                // A price of zero or less hides the badge. Above zero, buy status 1 shows the
                // bought text with the grey style, and any other status shows the price with a
                // currency suffix and the price style.
                if (videoInfo.getPrice() > 0) {
                    priceView.setVisibility(View.VISIBLE);
                    if (videoInfo.getBuyStatus() == 1) {
                        priceView.setText("已购买");
                        priceView.setTextColor(mContext.getResources().getColor(R.color.colorTextG2));
                        priceView.setBackground(mContext.getResources().getDrawable(R.drawable.video_unprice_cricle_bg));
                    } else {
                        priceView.setText("单价格" + videoInfo.getAccuratePrice() + "元");
                        priceView.setTextColor(mContext.getResources().getColor(R.color.order_prcie_color));
                        priceView.setBackground(mContext.getResources().getDrawable(R.drawable.video_price_cricle_bg));
                    }
                } else {
                    priceView.setVisibility(View.GONE);
                }

                // Free status 1 shows the free icon; every other value hides it, which also clears
                // a recycled row.
                if (videoInfo.getFreeStatus() == 1) {
                    freeView.setVisibility(View.VISIBLE);
                } else {
                    freeView.setVisibility(View.GONE);
                }

                // Media type 1 is labelled video and every other value, 0 included, is labelled
                // audio.
                if (videoInfo.getMediaType() == 1) {
                    typeView.setText("视频");
                } else {
                    typeView.setText("音频");
                }

                // The number prefix is helper.getLayoutPosition() plus one, so 0 shows as "1.". The playing colour
                // is set only when the title is non-empty.
                if (!TextUtils.isEmpty(videoInfo.getTitle())) {
                    contentView.setText((helper.getLayoutPosition() + 1) + "." + videoInfo.getTitle());
                    if (videoInfo.isPlaying()) {
                        contentView.setTextColor(mContext.getResources().getColor(R.color.dark_red));
                    } else {
                        contentView.setTextColor(mContext.getResources().getColor(R.color.blackzi));
                    }
                } else {
                    contentView.setText("");
                }
                // CommonUtil.stringForTime turns the total duration into the time text shown in
                // the row.
                timeView.setText(CommonUtil.stringForTime(videoInfo.getTotalDuration()));

                // Both ids are registered so the host's child-click listener gets row taps and
                // price badge taps separately.
                helper.addOnClickListener(R.id.item_list_ll).addOnClickListener(R.id.item_video_price);
                break;
            case 2:
                // The indicator style is set by class name on each bind of a type 2 row.
                AVLoadingIndicatorView avLoadingIndicatorView = helper.getView(R.id.tab_avi);
                avLoadingIndicatorView.setIndicator("BallClipRotateIndicator");
                break;
            default:
                break;
        }
    }
}
