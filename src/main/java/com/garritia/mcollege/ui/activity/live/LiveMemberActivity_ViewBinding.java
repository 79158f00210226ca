/*
 * Links each view field of LiveMemberActivity to its view in the root view by id, and later
 * empties them. The constructor stores the activity, then looks up twenty-seven views in a fixed
 * order. unbind checks the stored activity, nulls the same fields in the same order, then drops
 * the activity. A view added to the activity needs a line in both places.
 */
package com.garritia.mcollege.ui.activity.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.garritia.mcollege.R;
import com.garritia.mcollege.utils.live.videolayout.TRTCVideoLayoutManager;
import com.garritia.mcollege.view.rclayout.RCImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LiveMemberActivity_ViewBinding<T extends LiveMemberActivity> implements Unbinder {
  /**
   * Null after unbind; its null state is what marks the bindings as cleared.
   */
  protected T target;

  public LiveMemberActivity_ViewBinding(T target, View source) {
    // Stored before the lookups; if any lookup below throws, construction fails and the views
    // after it are never assigned.
    this.target = target;

    // Each call finds the view by id, checks it against the given class and assigns it; a missing
    // id or wrong type throws, and the quoted field name appears in that error.
    target.mTRTCVideoLayout = Utils.findRequiredViewAsType(source, R.id.trtc_video_view_layout, "field 'mTRTCVideoLayout'", TRTCVideoLayoutManager.class);
    // Second video view, bound as TXCloudVideoView rather than the layout manager type above.
    target.trtc_cdn_play_view = Utils.findRequiredViewAsType(source, R.id.trtc_cdn_play_view, "field 'trtc_cdn_play_view'", TXCloudVideoView.class);
    target.img_cdn = Utils.findRequiredViewAsType(source, R.id.img_cdn, "field 'img_cdn'", ImageButton.class);
    target.trtc_ib_back = Utils.findRequiredViewAsType(source, R.id.trtc_ib_back, "field 'trtc_ib_back'", ImageButton.class);
    target.live_head = Utils.findRequiredViewAsType(source, R.id.live_head, "field 'live_head'", RCImageView.class);
    target.live_name = Utils.findRequiredViewAsType(source, R.id.live_name, "field 'live_name'", TextView.class);
    target.live_watch_num = Utils.findRequiredViewAsType(source, R.id.live_watch_num, "field 'live_watch_num'", RoundTextView.class);
    target.live_time = Utils.findRequiredViewAsType(source, R.id.live_time, "field 'live_time'", TextView.class);
    target.live_share_img = Utils.findRequiredViewAsType(source, R.id.live_share_img, "field 'live_share_img'", ImageView.class);
    target.live_cnd_watch_tip = Utils.findRequiredViewAsType(source, R.id.live_cnd_watch_tip, "field 'live_cnd_watch_tip'", TextView.class);
    target.live_member_connection_ll = Utils.findRequiredViewAsType(source, R.id.live_member_connection_ll, "field 'live_member_connection_ll'", LinearLayout.class);
    target.live_member_connection_text = Utils.findRequiredViewAsType(source, R.id.live_member_connection_text, "field 'live_member_connection_text'", TextView.class);
    // Three RecyclerViews are bound: this one, member_live_recy and live_distance_list_recy; each
    // still needs an adapter set by the activity.
    target.live_member_rightrecy = Utils.findRequiredViewAsType(source, R.id.live_member_rightrecy, "field 'live_member_rightrecy'", RecyclerView.class);
    target.member_live_recy = Utils.findRequiredViewAsType(source, R.id.member_live_recy, "field 'member_live_recy'", RecyclerView.class);
    target.live_member_msg_ll = Utils.findRequiredViewAsType(source, R.id.live_member_msg_ll, "field 'live_member_msg_ll'", RelativeLayout.class);
    // Both this and live_member_input are bound as RoundLinearLayout, not plain LinearLayout, so
    // the layout must declare that type for the check to pass.
    target.live_member_rcimage = Utils.findRequiredViewAsType(source, R.id.live_member_rcimage, "field 'live_member_rcimage'", RoundLinearLayout.class);
    target.live_member_input = Utils.findRequiredViewAsType(source, R.id.live_member_input, "field 'live_member_input'", RoundLinearLayout.class);
    target.live_member_link_text = Utils.findRequiredViewAsType(source, R.id.live_member_link_text, "field 'live_member_link_text'", TextView.class);
    target.live_member_link_time = Utils.findRequiredViewAsType(source, R.id.live_member_link_time, "field 'live_member_link_time'", TextView.class);
    target.im_msg_listview_fl = Utils.findRequiredViewAsType(source, R.id.im_msg_listview_fl, "field 'im_msg_listview_fl'", RelativeLayout.class);
    target.live_member_status_btn = Utils.findRequiredViewAsType(source, R.id.live_member_status_btn, "field 'live_member_status_btn'", RoundTextView.class);
    target.trtc_iv_switch_role = Utils.findRequiredViewAsType(source, R.id.trtc_iv_switch_role, "field 'trtc_iv_switch_role'", ImageView.class);
    // The next four lookups bind one group of views sharing the layout_live_distance and
    // live_distance_list prefixes.
    target.layout_live_distance_ll = Utils.findRequiredViewAsType(source, R.id.layout_live_distance_ll, "field 'layout_live_distance_ll'", LinearLayout.class);
    target.live_distance_list_num = Utils.findRequiredViewAsType(source, R.id.live_distance_list_num, "field 'live_distance_list_num'", TextView.class);
    target.live_distance_list_back = Utils.findRequiredViewAsType(source, R.id.live_distance_list_back, "field 'live_distance_list_back'", ImageView.class);
    target.live_distance_list_recy = Utils.findRequiredViewAsType(source, R.id.live_distance_list_recy, "field 'live_distance_list_recy'", RecyclerView.class);
    // Bound as Button; declaring it as another widget type in the layout makes this lookup throw.
    target.btn_switch_cdn = Utils.findRequiredViewAsType(source, R.id.btn_switch_cdn, "field 'btn_switch_cdn'", Button.class);
  }

  @Override
  public void unbind() {
    // Read once into a local so the guard and the field clearing use the same reference.
    T target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets the views and their layout be released while the activity object
    // lives on, and any later use of a field fails with a null reference.
    target.mTRTCVideoLayout = null;
    target.trtc_cdn_play_view = null;
    target.img_cdn = null;
    target.trtc_ib_back = null;
    target.live_head = null;
    target.live_name = null;
    target.live_watch_num = null;
    target.live_time = null;
    target.live_share_img = null;
    target.live_cnd_watch_tip = null;
    target.live_member_connection_ll = null;
    target.live_member_connection_text = null;
    target.live_member_rightrecy = null;
    target.member_live_recy = null;
    target.live_member_msg_ll = null;
    target.live_member_rcimage = null;
    target.live_member_input = null;
    target.live_member_link_text = null;
    target.live_member_link_time = null;
    target.im_msg_listview_fl = null;
    target.live_member_status_btn = null;
    target.trtc_iv_switch_role = null;
    target.layout_live_distance_ll = null;
    target.live_distance_list_num = null;
    target.live_distance_list_back = null;
    target.live_distance_list_recy = null;
    target.btn_switch_cdn = null;

    // Cleared last, so the guard above rejects any further unbind.
    this.target = null;
  }
}
