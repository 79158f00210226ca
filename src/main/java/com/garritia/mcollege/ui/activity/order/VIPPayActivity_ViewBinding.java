/*
 * Binds the ten views of the VIP pay layout into VIPPayActivity's fields and clears them again.
 * The constructor looks each view up by ID in the source view and assigns it directly to the
 * activity's package-visible field, which is why those fields cannot be private. unbind sets every
 * field and the stored target to null, so the views are no longer referenced from here. A second
 * call to unbind throws IllegalStateException.
 */
package com.garritia.mcollege.ui.activity.order;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

public class VIPPayActivity_ViewBinding<T extends VIPPayActivity> implements Unbinder {
  protected T target;

  public VIPPayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the ID is missing or the view has another type, and its
    // error names the quoted field.
    target.order_avatar = Utils.findRequiredViewAsType(source, R.id.order_avatar, "field 'order_avatar'", RoundedImageView.class);
    target.order_title = Utils.findRequiredViewAsType(source, R.id.order_title, "field 'order_title'", TextView.class);
    target.order_phone = Utils.findRequiredViewAsType(source, R.id.order_phone, "field 'order_phone'", TextView.class);
    target.vip_expire_title = Utils.findRequiredViewAsType(source, R.id.vip_expire_title, "field 'vip_expire_title'", TextView.class);
    target.vip_expire_date = Utils.findRequiredViewAsType(source, R.id.vip_expire_date, "field 'vip_expire_date'", TextView.class);
    target.order_amount = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'order_amount'", TextView.class);
    target.pay_vip_text = Utils.findRequiredViewAsType(source, R.id.pay_vip_text, "field 'pay_vip_text'", TextView.class);
    target.pay_vip_tip_title = Utils.findRequiredViewAsType(source, R.id.pay_vip_tip_title, "field 'pay_vip_tip_title'", TextView.class);
    target.pay_vip_tip = Utils.findRequiredViewAsType(source, R.id.pay_vip_tip, "field 'pay_vip_tip'", TextView.class);
    target.buy_tip_text = Utils.findRequiredViewAsType(source, R.id.buy_tip_text, "field 'buy_tip_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.order_avatar = null;
    target.order_title = null;
    target.order_phone = null;
    target.vip_expire_title = null;
    target.vip_expire_date = null;
    target.order_amount = null;
    target.pay_vip_text = null;
    target.pay_vip_tip_title = null;
    target.pay_vip_tip = null;
    target.buy_tip_text = null;

    // Clearing target last is what makes a repeated unbind fail at the null check above.
    this.target = null;
  }
}
