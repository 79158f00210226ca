/*
 * Butter Knife binder for InvitationThirdFragment. The constructor fills the five view fields from
 * source by id, and unbind sets them back to null. Once unbound, target is null and a repeat
 * unbind throws.
 */
package com.garritia.mcollege.ui.fragment.invitation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.rclayout.RCImageView;

public class InvitationThirdFragment_ViewBinding<T extends InvitationThirdFragment> implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  protected T target;

  public InvitationThirdFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the field name when the id is missing or the view's class
    // does not match, so all five views must exist.
    target.invitation_third_avatar = Utils.findRequiredViewAsType(source, R.id.invitation_third_avatar, "field 'invitation_third_avatar'", RCImageView.class);
    target.invitation_third_title = Utils.findRequiredViewAsType(source, R.id.invitation_third_title, "field 'invitation_third_title'", TextView.class);
    target.invitation_third_phone = Utils.findRequiredViewAsType(source, R.id.invitation_third_phone, "field 'invitation_third_phone'", TextView.class);
    target.invitation_third_btn = Utils.findRequiredViewAsType(source, R.id.invitation_third_btn, "field 'invitation_third_btn'", ImageView.class);
    target.invitation_third_code_img = Utils.findRequiredViewAsType(source, R.id.invitation_third_code_img, "field 'invitation_third_code_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind on the same binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releases the fragment's references to the old views.
    target.invitation_third_avatar = null;
    target.invitation_third_title = null;
    target.invitation_third_phone = null;
    target.invitation_third_btn = null;
    target.invitation_third_code_img = null;

    this.target = null;
  }
}
