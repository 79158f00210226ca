/*
 * Lists connection members with one member highlighted. setSelectedPosition rewrites every item's
 * select flag, then convert reads that flag to choose the card stroke colour and to show or hide
 * the answer button. Clicks on the card and on the button both go to the child click listener.
 */
package com.garritia.mcollege.ui.live.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.ConnectionMemberInfo;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.rclayout.RCImageView;

import java.util.List;

public class ConnectionMemberAdapter extends BaseQuickAdapter<ConnectionMemberInfo, BaseViewHolder> {
    public ConnectionMemberAdapter(int layoutResId, List<ConnectionMemberInfo> data) {
        super(layoutResId, data);
    }

    /**
     * Exactly the item at position becomes selected and all the others are cleared. A position
     * outside the list, such as -1, clears them all.
     */
    public void setSelectedPosition(int position){
        for (int i = 0; i < getData().size(); i++) {
            if(i == position){
                getData().get(i).setSelect(true);
            }else{
                getData().get(i).setSelect(false);
            }
        }
        // The whole list is rebound because both the old and the new selection rows change
        // appearance.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ConnectionMemberInfo item) {
        RCImageView headView = helper.getView(R.id.live_host_watch_head);
        RoundLinearLayout watchLayout = helper.getView(R.id.live_host_watch_rl);
        ImageView answerButton = helper.getView(R.id.live_host_answer_btn);

        // A null or empty nickname is shown as blank so recycled rows never keep an old name.
        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.live_host_watch_name, item.getNickname());
        } else {
            helper.setText(R.id.live_host_watch_name, "");
        }
        // default_avatar is passed as the placeholder image for the head.
        ImageLoader.loadImage(headView, item.getHeadimgurl(), R.mipmap.default_avatar);

        // The stroke colour is changed through the rounded layout's delegate. INVISIBLE rather
        // than GONE keeps the button's space, so the row layout does not shift when selection
        // changes.
        if(item.isSelect()){
            watchLayout.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.host_live_watch_live_bg_color));
            answerButton.setVisibility(View.VISIBLE);
        }else{
            watchLayout.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.host_live_watch_bg_color));
            answerButton.setVisibility(View.INVISIBLE);
        }

        // Both ids are registered, so the listener has to tell card taps from answer-button taps
        // by view id.
        helper.addOnClickListener(R.id.live_host_watch_rl);
        helper.addOnClickListener(R.id.live_host_answer_btn);
    }
}
