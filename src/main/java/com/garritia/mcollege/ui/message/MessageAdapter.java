package com.garritia.mcollege.ui.message;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.message.MessageInfo;
import com.garritia.mcollege.utils.timeutil.DateUtils;

import java.util.List;

/**
 * Adapter for message rows. The view fields are reassigned on every bind, so they only ever hold
 * the views of the row bound most recently.
 */
public class MessageAdapter extends b_2<MessageInfo, c_2> {

    private TextView timeView;
    private TextView contentView;

    public MessageAdapter(int layoutResId, List<MessageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(c_2 helper, MessageInfo item) {
        timeView = helper.d(R.id.message_time);
        contentView = helper.d(R.id.message_title);
        timeView.setText(DateUtils.formatUnixSeconds(item.getCreated()));
        // Null or empty content clears the text rather than leaving what the view held before.
        if (!TextUtils.isEmpty(item.getContent())) {
            contentView.setText(item.getContent());
        } else {
            contentView.setText("");
        }
        helper.c(R.id.message_ll);
    }

}
