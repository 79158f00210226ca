/*
 * Binds each purchased item into one row of a BaseQuickAdapter list: title, classification tag,
 * author, play and share counts, and purchase date. It also registers the row layout and the share
 * button as child click targets, so those taps reach the adapter's item-child click listener
 * instead of being handled here.
 */
package com.garritia.mcollege.ui.buylist;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.SortTag;
import com.garritia.mcollege.utils.timeutil.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 购买列表适配器
 */
public class BuySortTagAdapter extends BaseQuickAdapter<SortTag, BaseViewHolder> {

    /**
     * These view and date fields are overwritten on every convert call and only ever hold the row
     * bound last.
     */
    private TextView titleView;
    private TextView typeView;
    private TextView authorView;
    private TextView playNumView;
    private TextView shareNumView;
    private TextView timeView;

    private Date buyDate;
    private String dateText;

    public BuySortTagAdapter(int layoutResId, List<SortTag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortTag item) {
        titleView = helper.getView(R.id.item_buy_title);
        typeView = helper.getView(R.id.item_buy_type);
        authorView = helper.getView(R.id.item_buy_author);
        playNumView = helper.getView(R.id.item_buy_play_num);
        shareNumView = helper.getView(R.id.item_buy_share_num);
        timeView = helper.getView(R.id.item_buy_time);

        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
        }else {
            // The text is cleared explicitly so a recycled row does not keep the previous item's
            // title.
            titleView.setText("");
        }
        if (!TextUtils.isEmpty(item.getClassify())) {
            typeView.setText(item.getClassify());
            typeView.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so an item with no classification leaves no empty space.
            typeView.setVisibility(View.GONE);
        }
        authorView.setText("作者: " + item.getNickname());
        // Appending "" turns the count into text; an int passed to setText directly would be
        // looked up as a string resource id.
        playNumView.setText(item.getTotalPlay() + "");
        shareNumView.setText(item.getTotalShare() + "");
        // The buy date is in seconds and Date expects milliseconds, so 1,600,000,000 becomes
        // 1,600,000,000,000.
        buyDate = new Date(item.getBuyDate() * 1000);
        dateText = DateUtils.fmtChineseDate.format(buyDate);
        timeView.setText("购买日期: " + dateText);

        helper.
                addOnClickListener(R.id.item_buy_ll).
                addOnClickListener(R.id.item_buy_share_btn);
    }

}
