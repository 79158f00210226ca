/*
 * Binds each RewardInfo to a row: the creation time, formatted by DateUtils.formatYearMinute,
 * fills the title view and the message fills the message view. The message_ll container is
 * registered as a clickable child for the adapter's item-child click listener.
 */
package com.garritia.mcollege.ui.reward;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.reward.RewardInfo;
import com.garritia.mcollege.utils.timeutil.DateUtils;

import java.util.List;

public class RewardAdapter extends BaseQuickAdapter<RewardInfo, BaseViewHolder> {

    private TextView titleView;
    private TextView msgView;

    public RewardAdapter(int layoutResId, List<RewardInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardInfo item) {
        msgView = helper.getView(R.id.reward_msg);
        titleView = helper.getView(R.id.reward_title);
        titleView.setText(DateUtils.formatYearMinute(item.getCreated()));
        if (!TextUtils.isEmpty(item.getMsg())) {
            msgView.setText(item.getMsg());
        } else {
            msgView.setText("");
        }
        helper.addOnClickListener(R.id.message_ll);
    }

}
