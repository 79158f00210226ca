/*
 * Binds share records into list rows: a title, a price with a currency suffix, a date label built
 * from the latest forward time, and two counts with a person suffix. The date and view fields are
 * reused on each convert call and only matter inside it. The row container is registered as a
 * child click target, so taps arrive through the adapter's child-click listener instead of a
 * listener kept here.
 */
package com.garritia.mcollege.ui.share2;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.share.ShareInfo;
import com.garritia.mcollege.utils.timeutil.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 分享相关列表适配器
 */
public class ShareAdapter extends BaseQuickAdapter<ShareInfo, BaseViewHolder> {
    private TextView titleView;
    private TextView priceView;
    private TextView dateView;
    private TextView shareNumView;
    private TextView payNumView;

    private Date date;
    private String dateText;

    public ShareAdapter(int layoutResId, List<ShareInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareInfo item) {
        titleView = helper.getView(R.id.item_share_title);
        priceView = helper.getView(R.id.item_share_price);
        dateView = helper.getView(R.id.item_share_time);
        shareNumView = helper.getView(R.id.item_share_subordinate_share_num);
        payNumView = helper.getView(R.id.item_share_subordinate_buy_num);

        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
        } else {
            titleView.setText("");
        }

        priceView.setText(item.getAccuratePrice() + "元");

        // The time is taken as seconds and scaled to milliseconds for Date; the 1000L makes the
        // product long so it cannot wrap at int range, e.g. 1,600,000,000 s becomes
        // 1,600,000,000,000 ms.
        date = new Date(item.getLatestForwardTime() * 1000L);
        dateText = DateUtils.fmtChineseDate.format(date);
        dateView.setText("购买日期: " + dateText);

        shareNumView.setText(item.getDirectNextShareNum() + "人");
        payNumView.setText(item.getDirectNextPayNum() + "人");

        helper.addOnClickListener(R.id.item_share_ll);
    }
}
