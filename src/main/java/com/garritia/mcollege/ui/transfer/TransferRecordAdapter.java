/*
 * Binds transfer records into list rows showing the record name, the price with a currency suffix
 * and the creation time formatted with DateUtils.fmtChineseDateTime. The view and date fields are
 * rewritten on each convert call.
 */
package com.garritia.mcollege.ui.transfer;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.setting.TransferRecordInfo;
import com.garritia.mcollege.utils.timeutil.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 转赠课程记录列表适配器
 */
public class TransferRecordAdapter extends BaseQuickAdapter<TransferRecordInfo, BaseViewHolder> {
    private TextView nameView;
    private TextView priceView;
    private TextView timeView;

    private Date date;
    private String dateText;

    public TransferRecordAdapter(int layoutResId, List<TransferRecordInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferRecordInfo item) {
        nameView = helper.getView(R.id.item_transrecord_name);
        priceView = helper.getView(R.id.item_transrecord_price);
        timeView = helper.getView(R.id.item_transrecord_time);

        if (!TextUtils.isEmpty(item.getRecordName())) {
            nameView.setText(item.getRecordName());
        } else {
            nameView.setText("");
        }

        priceView.setText(item.getAccuratePrice() + "元");

        // The created value is taken as seconds and multiplied by the long 1000L into
        // milliseconds, e.g. 1,600,000,000 becomes 1,600,000,000,000, without int overflow.
        date = new Date(item.getCreated() * 1000L);
        dateText = DateUtils.fmtChineseDateTime.format(date);
        timeView.setText(dateText);
    }
}
