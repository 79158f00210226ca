package com.garritia.mcollege.ui.reward;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.reward.RewardInfo;
import com.garritia.mcollege.utils.timeutil.DateUtils;

import java.util.List;

/**
 * Adapter for reward rows.
 */
public class RewardAdapter extends b_2<RewardInfo, c_2> {

    private TextView titleView;
    private TextView msgView;

    public RewardAdapter(int layoutResId, List<RewardInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(c_2 helper, RewardInfo item) {
        msgView = helper.d(R.id.reward_msg);
        titleView = helper.d(R.id.reward_title);
        // The title view shows the creation time, and the message goes into the msg view.
        titleView.setText(DateUtils.formatUnixSeconds(item.getCreated()));
        // A null or empty message clears the text.
        if (!TextUtils.isEmpty(item.getMsg())) {
            msgView.setText(item.getMsg());
        } else {
            msgView.setText("");
        }
        helper.c(R.id.message_ll);
    }

}
