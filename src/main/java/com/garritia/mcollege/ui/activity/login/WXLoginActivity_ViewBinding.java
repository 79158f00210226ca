/*
 * Connects WXLoginActivity's annotated fields to the views of its layout: the constructor looks up
 * each of the seven required views by id and assigns it with the expected type, and unbind sets
 * every field and then its own target reference to null. Construction fails if any id is missing
 * or has the wrong view type, so the layout must contain all seven, including the qq and sina
 * views.
 */
package com.garritia.mcollege.ui.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;

public class WXLoginActivity_ViewBinding<T extends WXLoginActivity> implements Unbinder {
  protected T target;

  public WXLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The field description string is used only in the exception message when this lookup fails.
    target.wx_login = Utils.findRequiredViewAsType(source, R.id.wx_login, "field 'wx_login'", TextView.class);
    target.phone_login = Utils.findRequiredViewAsType(source, R.id.phone_login, "field 'phone_login'", TextView.class);
    target.qq_login = Utils.findRequiredViewAsType(source, R.id.qq_login, "field 'qq_login'", TextView.class);
    target.sina_login = Utils.findRequiredViewAsType(source, R.id.sina_login, "field 'sina_login'", TextView.class);
    target.privacy_agreement = Utils.findRequiredViewAsType(source, R.id.privacy_agreement, "field 'privacy_agreement'", TextView.class);
    target.login_select_iv = Utils.findRequiredViewAsType(source, R.id.login_select_iv, "field 'login_select_iv'", ImageView.class);
    target.privacy_agreement_ll = Utils.findRequiredViewAsType(source, R.id.privacy_agreement_ll, "field 'privacy_agreement_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because the target is nulled at the end, unbinding twice throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wx_login = null;
    target.phone_login = null;
    target.qq_login = null;
    target.sina_login = null;
    target.privacy_agreement = null;
    target.login_select_iv = null;
    target.privacy_agreement_ll = null;

    this.target = null;
  }
}
