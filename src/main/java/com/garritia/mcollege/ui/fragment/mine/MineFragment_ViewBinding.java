/*
 * Connects the views of one inflated layout to the fields of a MineFragment, and later cuts those
 * links. The constructor looks up each view by its resource id inside the given root view, casts
 * it to the field's declared type and stores it on the target. unbind sets those same fields back
 * to null and then forgets the target. Binding must come first, and unbind can run only once: a
 * second call finds no target and throws.
 */
package com.garritia.mcollege.ui.fragment.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.garritia.mcollege.R;
import com.garritia.mcollege.view.MyScrollView;
import com.garritia.mcollege.view.rclayout.RCImageView;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

/**
 * The type parameter lets one binding serve MineFragment or any subclass. Because this class
 * writes the fields directly, none of the target's bound fields can be private.
 */
public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * The fragment whose fields were filled. It becomes null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * source should be the root of the inflated layout, and every id below is looked up inside it.
   * If a view is absent or of another class, the ButterKnife helper throws with the quoted field
   * name in its message. So a layout change that drops or retypes one of these views fails here at
   * bind time.
   */
  public MineFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", RelativeLayout.class);
    // Several fields use the app's own view classes rather than plain widgets: this scroll view,
    // the rounded avatar, the banner image and the round text view. The layout must declare
    // exactly those classes for the typed lookup to succeed.
    target.mine_scroll = Utils.findRequiredViewAsType(source, R.id.mine_scroll, "field 'mine_scroll'", MyScrollView.class);
    target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'right_image'", ImageView.class);
    target.mine_avatar_ll = Utils.findRequiredViewAsType(source, R.id.mine_avatar_ll, "field 'mine_avatar_ll'", LinearLayout.class);
    target.mine_avatar = Utils.findRequiredViewAsType(source, R.id.mine_avatar, "field 'mine_avatar'", RoundedImageView.class);
    target.mine_title = Utils.findRequiredViewAsType(source, R.id.mine_title, "field 'mine_title'", TextView.class);
    target.mine_live_img = Utils.findRequiredViewAsType(source, R.id.mine_live_img, "field 'mine_live_img'", ImageView.class);
    target.mine_phonenum = Utils.findRequiredViewAsType(source, R.id.mine_phonenum, "field 'mine_phonenum'", TextView.class);
    target.mine_vip_img = Utils.findRequiredViewAsType(source, R.id.mine_vip_img, "field 'mine_vip_img'", ImageView.class);
    target.mine_no_vip = Utils.findRequiredViewAsType(source, R.id.mine_no_vip, "field 'mine_no_vip'", TextView.class);
    target.mine_vip = Utils.findRequiredViewAsType(source, R.id.mine_vip, "field 'mine_vip'", RoundTextView.class);
    target.my_invite_ll = Utils.findRequiredViewAsType(source, R.id.my_invite_ll, "field 'my_invite_ll'", LinearLayout.class);
    target.my_promotion_ll = Utils.findRequiredViewAsType(source, R.id.my_promotion_ll, "field 'my_promotion_ll'", LinearLayout.class);
    target.my_wallet_ll = Utils.findRequiredViewAsType(source, R.id.my_wallet_ll, "field 'my_wallet_ll'", RelativeLayout.class);
    target.my_shop_img = Utils.findRequiredViewAsType(source, R.id.my_shop_img, "field 'my_shop_img'", ImageView.class);
    target.mine_banner_ll = Utils.findRequiredViewAsType(source, R.id.mine_banner_ll, "field 'mine_banner_ll'", LinearLayout.class);
    target.mine_banner = Utils.findRequiredViewAsType(source, R.id.mine_banner, "field 'mine_banner'", RCImageView.class);
    target.activity_ll = Utils.findRequiredViewAsType(source, R.id.activity_ll, "field 'activity_ll'", LinearLayout.class);
    target.join_in_ll = Utils.findRequiredViewAsType(source, R.id.join_in_ll, "field 'join_in_ll'", LinearLayout.class);
    target.recent_activity_ll = Utils.findRequiredViewAsType(source, R.id.recent_activity_ll, "field 'recent_activity_ll'", LinearLayout.class);
    target.coupon_ll = Utils.findRequiredViewAsType(source, R.id.coupon_ll, "field 'coupon_ll'", LinearLayout.class);
    target.my_order_ll = Utils.findRequiredViewAsType(source, R.id.my_order_ll, "field 'my_order_ll'", LinearLayout.class);
    target.my_message_ll = Utils.findRequiredViewAsType(source, R.id.my_message_ll, "field 'my_message_ll'", LinearLayout.class);
    target.collection_ll = Utils.findRequiredViewAsType(source, R.id.collection_ll, "field 'collection_ll'", LinearLayout.class);
    target.history_ll = Utils.findRequiredViewAsType(source, R.id.history_ll, "field 'history_ll'", LinearLayout.class);
    target.mine_invite_friends = Utils.findRequiredViewAsType(source, R.id.mine_invite_friends, "field 'mine_invite_friends'", ImageView.class);
    target.recent_activity_red = Utils.findRequiredViewAsType(source, R.id.recent_activity_red, "field 'recent_activity_red'", ImageView.class);
    target.my_order_red = Utils.findRequiredViewAsType(source, R.id.my_order_red, "field 'my_order_red'", ImageView.class);
    target.my_message_red = Utils.findRequiredViewAsType(source, R.id.my_message_red, "field 'my_message_red'", ImageView.class);
    target.contact_ll = Utils.findRequiredViewAsType(source, R.id.contact_ll, "field 'contact_ll'", LinearLayout.class);
    target.help_ll = Utils.findRequiredViewAsType(source, R.id.help_ll, "field 'help_ll'", LinearLayout.class);
    target.live_activity_ll = Utils.findRequiredViewAsType(source, R.id.live_activity_ll, "field 'live_activity_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local first, so the null check and all the clears below act on one
    // reference.
    T target = this.target;
    // Any call after the bindings were released lands here, including a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field drops the fragment's references to the old view tree. Each field
    // set in the constructor is cleared here, so a field added to one list must also be added to
    // the other.
    target.bar = null;
    target.mine_scroll = null;
    target.right_image = null;
    target.mine_avatar_ll = null;
    target.mine_avatar = null;
    target.mine_title = null;
    target.mine_live_img = null;
    target.mine_phonenum = null;
    target.mine_vip_img = null;
    target.mine_no_vip = null;
    target.mine_vip = null;
    target.my_invite_ll = null;
    target.my_promotion_ll = null;
    target.my_wallet_ll = null;
    target.my_shop_img = null;
    target.mine_banner_ll = null;
    target.mine_banner = null;
    target.activity_ll = null;
    target.join_in_ll = null;
    target.recent_activity_ll = null;
    target.coupon_ll = null;
    target.my_order_ll = null;
    target.my_message_ll = null;
    target.collection_ll = null;
    target.history_ll = null;
    target.mine_invite_friends = null;
    target.recent_activity_red = null;
    target.my_order_red = null;
    target.my_message_red = null;
    target.contact_ll = null;
    target.help_ll = null;
    target.live_activity_ll = null;

    // The target is dropped last, so the guard above fires on any later call.
    this.target = null;
  }
}
