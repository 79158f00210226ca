/*
 * Butter Knife binder for InvitationSecondFragment. The constructor assigns each fragment view
 * field from source by id, and unbind sets the same fields back to null. After unbind, target is
 * null and any further unbind throws.
 */
package com.garritia.mcollege.ui.fragment.invitation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.rclayout.RCImageView;

public class InvitationSecondFragment_ViewBinding<T extends InvitationSecondFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings are cleared.
   */
  protected T target;

  public InvitationSecondFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from source or the
    // view has the wrong class, so the layout needs all five views.
    target.invitation_second_avatar = Utils.findRequiredViewAsType(source, R.id.invitation_second_avatar, "field 'invitation_second_avatar'", RCImageView.class);
    target.invitation_second_title = Utils.findRequiredViewAsType(source, R.id.invitation_second_title, "field 'invitation_second_title'", TextView.class);
    target.invitation_second_phone = Utils.findRequiredViewAsType(source, R.id.invitation_second_phone, "field 'invitation_second_phone'", TextView.class);
    target.invitation_second_btn = Utils.findRequiredViewAsType(source, R.id.invitation_second_btn, "field 'invitation_second_btn'", ImageView.class);
    target.invitation_second_code_img = Utils.findRequiredViewAsType(source, R.id.invitation_second_code_img, "field 'invitation_second_code_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind on the same binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these drops the fragment's hold on the detached views.
    target.invitation_second_avatar = null;
    target.invitation_second_title = null;
    target.invitation_second_phone = null;
    target.invitation_second_btn = null;
    target.invitation_second_code_img = null;

    this.target = null;
  }
}
