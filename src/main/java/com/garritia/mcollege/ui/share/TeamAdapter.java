/*
 * Binds a multi-type list of team members. Type 1 rows show a member's avatar, nickname, real
 * name, phone and a 1-based rank number. They also alternate background colours and show a lock
 * icon for status 2. Type 3 rows show the refresh layout as inflated, with nothing bound. Every
 * view is written on each bind, even when the value is empty, so recycled rows show nothing left
 * over from an earlier member.
 */
package com.garritia.mcollege.ui.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.share.ShareInfo;
import com.garritia.mcollege.bean.share.TypeShareInfo;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

import java.util.List;

public class TeamAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<TypeShareInfo, BaseViewHolder> {

    private LinearLayout container;
    /**
     * This field and the views around it hold only the most recently bound type 1 row; each
     * convert call replaces them.
     */
    private ShareInfo shareInfo;
    private RoundedImageView avatarView;
    private TextView positionView;
    private TextView nickNameView;
    private TextView realNameView;
    private TextView phoneView;
    private TextView timeView;
    private ImageView lockImg;

    public TeamAdapter(List<TypeShareInfo> data) {
        super(data);
        addItemType(1, R.layout.item_team);
        addItemType(3, R.layout.error_refresh_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeShareInfo item) {
        switch (item.getItemType()) {
            case 1:
                shareInfo = item.getShareInfo();
                container = helper.getView(R.id.team_ll);
                lockImg = helper.getView(R.id.team_lock_img);
                positionView = helper.getView(R.id.team_position);
                avatarView = helper.getView(R.id.team_img);
                nickNameView = helper.getView(R.id.team_nick_name);
                realNameView = helper.getView(R.id.team_real_name);
                phoneView = helper.getView(R.id.team_phone);
                timeView = helper.getView(R.id.team_time);
                // The default avatar resource is passed for members whose image URL is missing or
                // fails to load.
                ImageLoader.loadImage(avatarView, shareInfo.getHeadimgurl(), R.mipmap.default_avatar);
                if (!TextUtils.isEmpty(shareInfo.getNickname())) {
                    nickNameView.setText(shareInfo.getNickname());
                } else {
                    nickNameView.setText("");
                }
                if (!TextUtils.isEmpty(shareInfo.getRealName())) {
                    realNameView.setText(shareInfo.getRealName());
                } else {
                    realNameView.setText("");
                }
                // The addition runs before the concatenation, left to right, so layout position 0
                // gives 0 + 1 = 1 and then "1", making the shown rank 1-based.
                positionView.setText(helper.getLayoutPosition() + 1 + "");
                if (!TextUtils.isEmpty(shareInfo.getPhoneNumber())) {
                    phoneView.setText(shareInfo.getPhoneNumber());
                } else {
                    phoneView.setText("");
                }
                // Position 0 is even and gets app_bg_color, position 1 gets white, and so on in
                // turn. Because both branches set a colour, a recycled row always takes the colour
                // of its new position.
                if (isOddPosition(helper.getLayoutPosition())) {
                    container.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                } else {
                    container.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg_color));
                }
                // status 2 marks a locked member
                if (shareInfo.getStatus() == 2) {
                    lockImg.setVisibility(View.VISIBLE);
                } else {
                    lockImg.setVisibility(View.GONE);
                }
                helper.addOnClickListener(R.id.team_ll);
                break;
        }
    }

    /**
     * Returns true when position modulo 2 is non-zero; for example, 3 gives true and 4 gives
     * false.
     */
    private boolean isOddPosition(int position) {
        return position % 2 == 0 ? false : true;
    }


}
