/*
 * Renders connection members in a read-only list, using the same bean and view ids as the
 * selectable member adapter. Selection comes only from each item's own select flag, because this
 * class has no method to change it. The selected stroke colour differs from the selectable
 * version, the answer layout is hidden on every row, and no click listeners are registered.
 */
package com.garritia.mcollege.ui.live.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.ConnectionMemberInfo;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.rclayout.RCImageView;

import java.util.List;

public class ConnectionMemberListAdapter extends BaseQuickAdapter<ConnectionMemberInfo, BaseViewHolder> {
    public ConnectionMemberListAdapter(int layoutResId, List<ConnectionMemberInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConnectionMemberInfo item) {
        RCImageView headView = helper.getView(R.id.live_host_watch_head);
        RoundLinearLayout watchLayout = helper.getView(R.id.live_host_watch_rl);
        ImageView answerButton = helper.getView(R.id.live_host_answer_btn);
        LinearLayout answerLayout = helper.getView(R.id.live_host_answer_ll);

        // Empty or null nicknames become blank text to clear recycled rows.
        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.live_host_watch_name, item.getNickname());
        } else {
            helper.setText(R.id.live_host_watch_name, "");
        }
        // Falls back to default_avatar when the head image is unavailable.
        ImageLoader.loadImage(headView, item.getHeadimgurl(), R.mipmap.default_avatar);

        // A selected item gets a different stroke colour and a visible answer button, while an
        // unselected one gets the normal colour and keeps the button's space as INVISIBLE.
        if(item.isSelect()){
            watchLayout.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.push_live_tip_color));
            answerButton.setVisibility(View.VISIBLE);
        }else{
            watchLayout.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.host_live_watch_bg_color));
            answerButton.setVisibility(View.INVISIBLE);
        }
        // Hidden on every row whatever the selection state, so the answer area never takes up
        // space in this list.
        answerLayout.setVisibility(View.GONE);
    }
}
