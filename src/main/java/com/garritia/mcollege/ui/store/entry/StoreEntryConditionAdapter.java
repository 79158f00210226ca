/*
 * Binds store entry conditions into rows with a title line from the prompt and a content line from
 * the highlight prompt. Each text is flattened to one line and cleared when empty.
 */
package com.garritia.mcollege.ui.store.entry;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.mine.shop.StoreEntryConditionInfo;

import java.util.List;

/**
 * 入驻商城要求列表适配器
 */
public class StoreEntryConditionAdapter extends BaseQuickAdapter<StoreEntryConditionInfo, BaseViewHolder> {
    private TextView titleView;
    private TextView contentView;

    public StoreEntryConditionAdapter(int layoutResId, List<StoreEntryConditionInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, StoreEntryConditionInfo item) {
        titleView = helper.getView(R.id.item_shop_title);
        contentView = helper.getView(R.id.item_shop_content);

        if (!TextUtils.isEmpty(item.getPrompt())) {
            // Newlines are removed without adding a space, so "a\nb" shows as "ab"; empty or null
            // text sets "" so a recycled row is cleared.
            titleView.setText(item.getPrompt().replace("\n",""));
        } else {
            titleView.setText("");
        }

        if (!TextUtils.isEmpty(item.getHighlightPrompt())) {
            contentView.setText(item.getHighlightPrompt().replace("\n",""));
        } else {
            contentView.setText("");
        }
    }
}
