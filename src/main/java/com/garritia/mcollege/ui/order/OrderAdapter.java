/*
 * Binds each OrderInfo to a row showing its name, its creation time and its price, and registers
 * the order_recommend view as a clickable child so taps reach the adapter's item-child click
 * listener.
 */
package com.garritia.mcollege.ui.order;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.order.OrderInfo;
import com.garritia.mcollege.utils.timeutil.DateUtils;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    private TextView timeView;
    private TextView moneyView;
    private TextView titleView;

    public OrderAdapter(int layoutResId, List<OrderInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo item) {
        timeView = helper.getView(R.id.order_time);
        moneyView = helper.getView(R.id.order_money);
        titleView = helper.getView(R.id.order_title);
        // When the order name is empty, a fixed default title is shown instead, so the row is
        // never blank.
        if (!TextUtils.isEmpty(item.getOrderName())) {
            titleView.setText(item.getOrderName());
        } else {
            titleView.setText("购买VIP");
        }
        timeView.setText(DateUtils.formatYearMinute(item.getCreated()));
        // The price is shown after a fixed money label, exactly as getAccuratePrice returns it,
        // with no further formatting.
        moneyView.setText("金额: ¥" + item.getAccuratePrice());
        helper.addOnClickListener(R.id.order_recommend);
    }

}
