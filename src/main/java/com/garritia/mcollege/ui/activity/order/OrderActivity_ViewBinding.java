/*
 * Looks up OrderActivity's twelve bound views in the given source view and writes them into the
 * activity's package-private fields, then sets every one of them back to null in unbind.
 */
package com.garritia.mcollege.ui.activity.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.garritia.mcollege.R;
import com.garritia.mcollege.view.rclayout.RCImageView;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

public class OrderActivity_ViewBinding<T extends OrderActivity> implements Unbinder {
  protected T target;

  /**
   * This must run after the layout has been inflated. Each lookup requires its view to be present
   * and of the expected type, and fails at once with the quoted field name otherwise.
   */
  public OrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The class passed with each lookup must match the widget declared in the layout, for example
    // RoundedImageView here and RCImageView for the cover image.
    target.order_avatar = Utils.findRequiredViewAsType(source, R.id.order_avatar, "field 'order_avatar'", RoundedImageView.class);
    target.order_title = Utils.findRequiredViewAsType(source, R.id.order_title, "field 'order_title'", TextView.class);
    target.order_img = Utils.findRequiredViewAsType(source, R.id.order_img, "field 'order_img'", RCImageView.class);
    target.order_video_title = Utils.findRequiredViewAsType(source, R.id.order_video_title, "field 'order_video_title'", TextView.class);
    target.order_video_author = Utils.findRequiredViewAsType(source, R.id.order_video_author, "field 'order_video_author'", TextView.class);
    target.order_wx_ll = Utils.findRequiredViewAsType(source, R.id.order_wx_ll, "field 'order_wx_ll'", LinearLayout.class);
    target.order_wx_img = Utils.findRequiredViewAsType(source, R.id.order_wx_img, "field 'order_wx_img'", ImageView.class);
    target.order_balance_ll = Utils.findRequiredViewAsType(source, R.id.order_balance_ll, "field 'order_balance_ll'", LinearLayout.class);
    target.order_balance_img = Utils.findRequiredViewAsType(source, R.id.order_balance_img, "field 'order_balance_img'", ImageView.class);
    target.order_amount = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'order_amount'", TextView.class);
    target.order_sub = Utils.findRequiredViewAsType(source, R.id.order_sub, "field 'order_sub'", RoundTextView.class);
    target.order_video_ll = Utils.findRequiredViewAsType(source, R.id.order_video_ll, "field 'order_video_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.order_avatar = null;
    target.order_title = null;
    target.order_img = null;
    target.order_video_title = null;
    target.order_video_author = null;
    target.order_wx_ll = null;
    target.order_wx_img = null;
    target.order_balance_ll = null;
    target.order_balance_img = null;
    target.order_amount = null;
    target.order_sub = null;
    target.order_video_ll = null;

    // target is cleared last, after the fields, so any repeated call is caught by the check above.
    this.target = null;
  }
}
