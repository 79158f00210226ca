/*
 * Binds column cards into a list through a multi-type adapter that picks the layout from each
 * entry's item type. Type 1 entries get a column card, and type 2 entries get a refresh layout
 * with nothing bound. The listType given at construction decides for every row whether the follow
 * icon is shown. The view fields are reassigned on each convert call, so they only ever point at
 * the row bound most recently.
 */
package com.garritia.mcollege.ui.column.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.column.ColumnInfo;
import com.garritia.mcollege.bean.column.TypeColumnInfo;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

import java.util.List;

public class ColumnAdapter extends BaseMultiItemQuickAdapter<TypeColumnInfo, BaseViewHolder> {
    private RoundedImageView coverView;//封面
    private LinearLayout itemLayout;
    private TextView contentView;
    private ImageView likeView;
    private ColumnInfo info;
    private int listType;//为1时隐藏关注图标

    public ColumnAdapter(List<TypeColumnInfo> data, int listType) {
        super(data);
        this.listType = listType;
        // Items whose getItemType returns 1 inflate the column card, and those returning 2 inflate
        // the refresh layout; convert's switch handles the same two values.
        addItemType(1, R.layout.item_column_history);
        addItemType(2, R.layout.error_refresh_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeColumnInfo columnInfo) {
        switch (columnInfo.getItemType()) {
            case 1:
                // The inner ColumnInfo supplies the cover, title and follow flag for this card.
                info = columnInfo.getColumnInfo();
                itemLayout =  helper.getView(R.id.item_column_list_ll);
                coverView =  helper.getView(R.id.item_column_list_img);
                likeView =  helper.getView(R.id.item_column_like);
                contentView =  helper.getView(R.id.item_column_list_content);

                // Both sizes come from ScreenUtils.getScreenWidth() and are truncated. If ScreenUtils.getScreenWidth() gives 1080, the card is
                // 514 wide and 600 tall.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() / 2.1), (int) (ScreenUtils.getScreenWidth() / 1.8));
                // The params are replaced on every bind, so a recycled card always takes the size
                // computed for the current screen width.
                itemLayout.setLayoutParams(layoutParams);
                ImageLoader.loadImage(coverView, info.getCover());
                if (!TextUtils.isEmpty(info.getTitle())) {
                    contentView.setText(info.getTitle());
                } else {
                    contentView.setText("");
                }

                // When listType is 1 the icon is removed from layout entirely; otherwise it is
                // made visible again, because a recycled view may have been hidden before.
                if (listType == 1) {
                    likeView.setVisibility(View.GONE);
                } else {
                    likeView.setVisibility(View.VISIBLE);
                    //1是已关注
                    if (info.getIsLike() == 1) {
                        likeView.setImageResource(R.mipmap.column_like_small_img);
                    } else {
                        likeView.setImageResource(R.mipmap.column_unlike_small_img);
                    }
                }

                // Taps on the whole card reach the adapter's child click listener, which gets the
                // position, rather than the plain item click listener.
                helper.addOnClickListener(R.id.item_column_list_ll);
                break;
            case 2:
                // The refresh layout needs no data, so nothing is bound for it.
                break;
        }
    }
}
