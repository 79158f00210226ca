/*
 * Binds nearby live entries with a name, an avatar and a distance label. The distance is computed
 * from the device location held on the application instance and the item's string coordinates, and
 * shown in kilometres or metres. If either location is missing, the row shows a fallback label
 * instead.
 */
package com.garritia.mcollege.ui.live.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveDistanceInfo;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.rclayout.RCImageView;

import java.util.List;

public class LiveDistanceAdapter extends BaseQuickAdapter<LiveDistanceInfo, BaseViewHolder> {
    public LiveDistanceAdapter(int layoutResId, List<LiveDistanceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveDistanceInfo item) {
        RCImageView headView = helper.getView(R.id.item_live_distance_list_head);

        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.item_live_distance_list_name, item.getNickname());
        } else {
            helper.setText(R.id.item_live_distance_list_name, "");
        }

        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.item_live_distance_list_name, item.getNickname());
        } else {
            helper.setText(R.id.item_live_distance_list_name, "");
        }

        // A location counts as missing when the application's latitude or longitude equals 0.0
        // exactly, or when the item's string coordinates are empty or the exact text "0.0".
        if (CollegeApplication.getInstance().latitude != 0.0 && CollegeApplication.getInstance().longitude != 0.0
                && !TextUtils.isEmpty(item.getLongitude()) && !item.getLongitude().equals("0.0")
                && !TextUtils.isEmpty(item.getLatitude()) && !item.getLatitude().equals("0.0")) {
            // The item's coordinates are stored as strings and parsed here, in latitude, longitude
            // order, to match the application's pair.
            double distance = CommonUtils.calcDistance(CollegeApplication.getInstance().latitude, CollegeApplication.getInstance().longitude,
                    Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
            //如果距离已经超过1000米，则返回公里，否则返回米
            if (distance > 1000) {
                helper.setText(R.id.item_live_distance_list_distance, "距您" + (int) (distance / 1000) + "公里");
            } else {
                helper.setText(R.id.item_live_distance_list_distance, "距您" + (int) distance + "米");
            }
        } else {
            // Shown whenever any of the four coordinate checks fails.
            helper.setText(R.id.item_live_distance_list_distance, "暂无距离");
        }
        // The avatar is loaded last with default_avatar as its placeholder, after all the text is
        // set.
        ImageLoader.loadImage(headView, item.getHeadimgurl(), R.mipmap.default_avatar);
    }
}
