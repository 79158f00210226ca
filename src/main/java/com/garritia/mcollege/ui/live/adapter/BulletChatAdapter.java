/*
 * Shows each bullet-chat message as one row of plain text, taking the layout id from the caller.
 */
package com.garritia.mcollege.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.BulletChatInfo;

import java.util.List;

public class BulletChatAdapter extends BaseQuickAdapter<BulletChatInfo, BaseViewHolder> {
    public BulletChatAdapter(int layoutResId, List<BulletChatInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BulletChatInfo item) {
        // The content is set as given, with no empty check.
        helper.setText(R.id.live_msg_text, item.getContent());
    }
}
