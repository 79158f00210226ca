/*
 * Connects PushLiveActivity's view fields to the views of its layout. The constructor looks up
 * each id in the source view and casts it to the field's type, failing with the quoted field name
 * if a view is absent or of another type. unbind sets each field back to null and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.garritia.mcollege.ui.activity.live;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.garritia.mcollege.R;
import com.garritia.mcollege.view.rclayout.RCImageView;

public class PushLiveActivity_ViewBinding<T extends PushLiveActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already cleared.
   */
  protected T target;

  public PushLiveActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when this id is missing from the
    // layout or has a different type.
    target.live_push_colse_iv = Utils.findRequiredViewAsType(source, R.id.live_push_colse_iv, "field 'live_push_colse_iv'", ImageView.class);
    target.live_push_camera_switch_iv = Utils.findRequiredViewAsType(source, R.id.live_push_camera_switch_iv, "field 'live_push_camera_switch_iv'", ImageView.class);
    target.live_push_room_img = Utils.findRequiredViewAsType(source, R.id.live_push_room_img, "field 'live_push_room_img'", RCImageView.class);
    target.live_push_title = Utils.findRequiredViewAsType(source, R.id.live_push_title, "field 'live_push_title'", EditText.class);
    target.live_push_time = Utils.findRequiredViewAsType(source, R.id.live_push_time, "field 'live_push_time'", TextView.class);
    target.live_push_begin = Utils.findRequiredViewAsType(source, R.id.live_push_begin, "field 'live_push_begin'", RoundTextView.class);
    target.live_revoke_push_teaser = Utils.findRequiredViewAsType(source, R.id.live_revoke_push_teaser, "field 'live_revoke_push_teaser'", RoundTextView.class);
    target.live_push_charge = Utils.findRequiredViewAsType(source, R.id.live_push_charge, "field 'live_push_charge'", ImageView.class);
    target.live_switch_direction_iv = Utils.findRequiredViewAsType(source, R.id.live_switch_direction_iv, "field 'live_switch_direction_iv'", ImageView.class);
    target.push_ischarge_ll = Utils.findRequiredViewAsType(source, R.id.push_ischarge_ll, "field 'push_ischarge_ll'", LinearLayout.class);
    target.push_charge_et = Utils.findRequiredViewAsType(source, R.id.push_charge_et, "field 'push_charge_et'", EditText.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind from running on a target that has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.live_push_colse_iv = null;
    target.live_push_camera_switch_iv = null;
    target.live_push_room_img = null;
    target.live_push_title = null;
    target.live_push_time = null;
    target.live_push_begin = null;
    target.live_revoke_push_teaser = null;
    target.live_push_charge = null;
    target.live_switch_direction_iv = null;
    target.push_ischarge_ll = null;
    target.push_charge_et = null;
    target.rootView = null;

    this.target = null;
  }
}
