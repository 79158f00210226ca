/*
 * Connects LoginActivity's annotated fields to the views of its layout: the constructor looks up
 * each required view by id and assigns it, and unbind clears every field and then its own target
 * reference. Construction fails if any of the five views is missing or has the wrong type, and a
 * second call to unbind throws because the target is already null.
 */
package com.garritia.mcollege.ui.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.UserEditItem;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup passes a field description used in the exception message when the id is absent
    // or the view's type does not match.
    target.phone_item = Utils.findRequiredViewAsType(source, R.id.phone_item, "field 'phone_item'", UserEditItem.class);
    target.phone_code_edit = Utils.findRequiredViewAsType(source, R.id.phone_code_edit, "field 'phone_code_edit'", UserEditItem.class);
    target.verify_button = Utils.findRequiredViewAsType(source, R.id.verify_button, "field 'verify_button'", ImageView.class);
    target.verify_button_on = Utils.findRequiredViewAsType(source, R.id.verify_button_on, "field 'verify_button_on'", TextView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so this guard turns a repeated unbind into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_item = null;
    target.phone_code_edit = null;
    target.verify_button = null;
    target.verify_button_on = null;
    target.login = null;

    this.target = null;
  }
}
