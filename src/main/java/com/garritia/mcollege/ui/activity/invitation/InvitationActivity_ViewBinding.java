/*
 * Assigns InvitationActivity's pager, two arrow image views and action bar layout from views found
 * by id in a source view; each view is required and checked against its type. unbind sets those
 * four fields and the target to null, so the activity holds no view references and a second unbind
 * throws IllegalStateException.
 */
package com.garritia.mcollege.ui.activity.invitation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.NoScrollViewpager;

public class InvitationActivity_ViewBinding<T extends InvitationActivity> implements Unbinder {
  protected T target;

  public InvitationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The view with this id must be a NoScrollViewpager, since it is looked up as that type.
    target.invitation_viewpager = Utils.findRequiredViewAsType(source, R.id.invitation_viewpager, "field 'invitation_viewpager'", NoScrollViewpager.class);
    target.left_img = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'left_img'", ImageView.class);
    target.right_img = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'right_img'", ImageView.class);
    target.action_bar_rl = Utils.findRequiredViewAsType(source, R.id.action_bar_rl, "field 'action_bar_rl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.invitation_viewpager = null;
    target.left_img = null;
    target.right_img = null;
    target.action_bar_rl = null;

    this.target = null;
  }
}
