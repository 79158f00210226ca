/*
 * Binds each MessageInfo to a list row: the creation time is formatted by
 * DateUtils.formatYearMinute and the content fills the title view. The row container is registered
 * as a clickable child, so taps reach the adapter's item-child click listener.
 */
package com.garritia.mcollege.ui.message;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.message.MessageInfo;
import com.garritia.mcollege.utils.timeutil.DateUtils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    private TextView timeView;
    private TextView contentView;

    public MessageAdapter(int layoutResId, List<MessageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {
        timeView = helper.getView(R.id.message_time);
        contentView = helper.getView(R.id.message_title);
        timeView.setText(DateUtils.formatYearMinute(item.getCreated()));
        // Empty content is written as "" so that a recycled row shows nothing from the message it
        // held before.
        if (!TextUtils.isEmpty(item.getContent())) {
            contentView.setText(item.getContent());
        } else {
            contentView.setText("");
        }
        helper.addOnClickListener(R.id.message_ll);
    }

}
