/*
 * Binds video comments into list rows using two layouts: type 1 rows show one comment and type 2
 * rows use the refresh layout with no binding here. A comment row shows the avatar, nickname,
 * content and a relative time, and shows the delete icon only on comments by the signed-in user.
 * Taps on the delete icon are reported through the adapter's child-click listener, so the host
 * decides what happens. The view fields are rewritten per bind and only meaningful inside convert.
 */
package com.garritia.mcollege.ui.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.video.VideoCommentInfo;
import com.garritia.mcollege.bean.video.VideoTypeInfo;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

import java.util.List;

/**
 * 视频评论列表适配器
 */
public class VideoCommentAdapter extends BaseMultiItemQuickAdapter<VideoTypeInfo, BaseViewHolder> {
    private RoundedImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private TextView timeView;
    private ImageView deleteView;
    private ImageView vipView;

    private VideoCommentInfo commentInfo;
    private String timeText;

    public VideoCommentAdapter(List<VideoTypeInfo> data) {
        super(data);
        // The order of registration does not matter; each type code maps to its own layout.
        this.addItemType(2, R.layout.error_refresh_layout);
        this.addItemType(1, R.layout.item_cideo_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTypeInfo item) {
        switch (item.getItemType()) {
            case 1:
                commentInfo = item.getVideoCommentInfo();
                avatarView = helper.getView(R.id.avatar);
                nicknameView = helper.getView(R.id.video_detail_comment_nickname);
                contentView = helper.getView(R.id.video_detail_comment_content);
                timeView = helper.getView(R.id.video_detail_comment_time);
                deleteView = helper.getView(R.id.video_detail_comment_delete);
                vipView = helper.getView(R.id.video_detail_comment_vip);

                // All view filling depends on a non-null comment; only the click registration
                // below runs either way.
                if (commentInfo != null) {
                    // default_avatar is passed as the fallback image for the avatar load.
                    ImageLoader.loadImage(avatarView, commentInfo.getHeadimgurl(), R.mipmap.default_avatar);
                    if (commentInfo.isVip()) {
                        vipView.setVisibility(View.GONE);
                    } else {
                        vipView.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(commentInfo.getNickname())) {
                        nicknameView.setText(commentInfo.getNickname());
                    } else {
                        nicknameView.setText("");
                    }
                    if (!TextUtils.isEmpty(commentInfo.getContent())) {
                        contentView.setText(commentInfo.getContent());
                    } else {
                        contentView.setText("");
                    }
                    // The creation time is turned into relative text by DateUtils.formatRelative.
                    timeText = DateUtils.formatRelative(commentInfo.getCreated());
                    timeView.setText(timeText);
                    // The user id stored in AppPreferences is compared with the comment's author
                    // id; only an equal pair shows the delete icon, and both branches set
                    // visibility because holders are recycled.
                    if (AppPreferences.getInstance().getUserIdLong() == commentInfo.getAuthorId()) {
                        deleteView.setVisibility(View.VISIBLE);
                    } else {
                        deleteView.setVisibility(View.GONE);
                    }
                }
                // Registering the icon as a child click target sends its taps to the adapter's
                // child-click listener along with the row position.
                helper.addOnClickListener(R.id.video_detail_comment_delete);
                break;
            default:
                break;
        }
    }


}
