/*
 * Binds play-history rows for media items. Each row shows a cover, a title, a media-type label,
 * the total duration and the last watched position. Both times go through the same player-library
 * formatter, so they are shown in the same style.
 */
package com.garritia.mcollege.ui.history.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.mine.VideoListInfo;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.List;

public class VideoHistoryAdapter extends BaseQuickAdapter<VideoListInfo, BaseViewHolder> {
    private RoundedImageView coverView;//封面
    private TextView titleView;
    private TextView timeView;
    private TextView typeView;
    private TextView watchTimeView;//上次看到的时间长度

    public VideoHistoryAdapter( int layoutResId, List<VideoListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoListInfo item) {
        coverView = helper.getView(R.id.history_img);
        titleView = helper.getView(R.id.history_content);
        timeView = helper.getView(R.id.history_time);
        typeView = helper.getView(R.id.history_type);
        watchTimeView = helper.getView(R.id.history_watch_time);

        // The cover is loaded asynchronously by the shared ImageLoader helper into the rounded
        // view.
        ImageLoader.loadImage(coverView, item.getCover());

        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
        } else {
            titleView.setText("");
        }
        //1是视频，否则是音频
        if (item.getMediaType() == 1) {
            typeView.setText("视频");
        } else {
            typeView.setText("音频");
        }
        //时长
        timeView.setText(CommonUtil.stringForTime(item.getTotalDuration()));
        //上次看到的时间长度
        watchTimeView.setText("上次看到: " +CommonUtil.stringForTime(item.getWatchTime()));

        // Row taps are reported through the child click listener, keyed by the row container.
        helper.addOnClickListener(R.id.history_ll);
    }
}
