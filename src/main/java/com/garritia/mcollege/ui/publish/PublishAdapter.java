/*
 * Binds each SortTag to a published-item row. The row shows the title, an optional classify label,
 * and four counters: views, plays, shares and sales. The price follows them with a currency
 * suffix. The row container is registered as a clickable child, so taps go to the adapter's
 * item-child click listener. Every view is set on every bind, so a recycled row carries no values
 * over from its previous item.
 */
package com.garritia.mcollege.ui.publish;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.SortTag;

import java.util.List;

public class PublishAdapter extends BaseQuickAdapter<SortTag, BaseViewHolder> {

    private TextView titleView;
    private TextView typeView;
    private TextView browseNumView;
    private TextView playNumView;
    private TextView forwardNumView;
    private TextView salesNumView;
    private TextView priceView;

    public PublishAdapter(int layoutResId, List<SortTag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortTag item) {
        titleView = helper.getView(R.id.item_publish_title);
        typeView = helper.getView(R.id.item_publish_type);
        browseNumView = helper.getView(R.id.item_publish_browse_num);
        playNumView = helper.getView(R.id.item_publish_play_num);
        forwardNumView = helper.getView(R.id.item_publish_forward_num);
        salesNumView = helper.getView(R.id.item_publish_sales_num);
        priceView = helper.getView(R.id.item_publish_price);
        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
        } else {
            titleView.setText("");
        }
        // GONE, rather than INVISIBLE, frees the label's space when there is no classify. The
        // visible branch has to restore the label, because a recycled row may have hidden it.
        if (!TextUtils.isEmpty(item.getClassify())) {
            typeView.setText(item.getClassify());
            typeView.setVisibility(View.VISIBLE);
        } else {
            typeView.setVisibility(View.GONE);
        }
        // Each counter is joined to a fixed label by string concatenation, so a value of 0 shows
        // as a label followed by 0.
        browseNumView.setText("浏览: " + item.getTotalView());
        playNumView.setText("播放: " + item.getTotalPlay());
        forwardNumView.setText("转发: " + item.getTotalShare());
        salesNumView.setText("销量: " + item.getBuyNum());
        priceView.setText(item.getAccuratePrice() + "元");
        helper.addOnClickListener(R.id.item_publish_ll);
    }

}
