/*
 * Binds a multi-type list of TypeShareInfo entries. Type 2 rows use the promotion-order layout and
 * show a course's title, its sales count and the commission earned. Type 3 rows show the refresh
 * layout as inflated, with no data bound. Only type 2 rows register their container as a clickable
 * child for the adapter's item-child click listener.
 */
package com.garritia.mcollege.ui.share;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.order.CourseShareInfo;
import com.garritia.mcollege.bean.share.TypeShareInfo;

import java.util.List;

public class ShareAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<TypeShareInfo, BaseViewHolder> {

    /**
     * This field and the views below hold the most recently bound type 2 row, and each convert
     * call overwrites them.
     */
    private CourseShareInfo courseShareInfo;
    private TextView titleView;
    private TextView numView;
    private TextView priceView;

    public ShareAdapter(List<TypeShareInfo> data) {
        super(data);
        addItemType(2, R.layout.item_promotion_order);
        addItemType(3, R.layout.error_refresh_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeShareInfo item) {
        switch (item.getItemType()) {
            case 2:
                courseShareInfo = item.getCourseShareInfo();
                titleView = helper.getView(R.id.promote_title);
                numView = helper.getView(R.id.promote_num);
                priceView = helper.getView(R.id.promote_price);
                // An empty title sets "" so that a recycled row does not keep the previous
                // course's title.
                if (!TextUtils.isEmpty(courseShareInfo.getTitle())) {
                    titleView.setText(courseShareInfo.getTitle());
                } else {
                    titleView.setText("");
                }
                // The sales count gets a suffix and the commission gets both a prefix and a
                // suffix; both values go in unformatted by string concatenation.
                numView.setText(courseShareInfo.getSellCount() + "单");
                priceView.setText("赚" + courseShareInfo.getSellCommissionAmount() + "元");
                helper.addOnClickListener(R.id.promtion_order_ll);
                break;
        }
    }

}
