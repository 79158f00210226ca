/*
 * ButterKnife binding for ApplyShopActivity. The constructor finds each of the eight annotated
 * views in source by id, casts it to the field's type and stores it on the activity. unbind sets
 * the same fields back to null and drops its reference to the activity.
 */
package com.garritia.mcollege.ui.activity.shop;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

public class ApplyShopActivity_ViewBinding<T extends ApplyShopActivity> implements Unbinder {
  protected T target;

  public ApplyShopActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so every view listed here must exist in activity_apply_shop.
    target.apply_shop_avatar = Utils.findRequiredViewAsType(source, R.id.apply_shop_avatar, "field 'apply_shop_avatar'", RoundedImageView.class);
    target.apply_shop_nikename = Utils.findRequiredViewAsType(source, R.id.apply_shop_nikename, "field 'apply_shop_nikename'", TextView.class);
    target.apply_shop_phone_ll = Utils.findRequiredViewAsType(source, R.id.apply_shop_phone_ll, "field 'apply_shop_phone_ll'", LinearLayout.class);
    target.apply_shop_phone = Utils.findRequiredViewAsType(source, R.id.apply_shop_phone, "field 'apply_shop_phone'", TextView.class);
    target.edittext_ll = Utils.findRequiredViewAsType(source, R.id.edittext_ll, "field 'edittext_ll'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.text_length = Utils.findRequiredViewAsType(source, R.id.text_length, "field 'text_length'", TextView.class);
    target.apply_sub = Utils.findRequiredViewAsType(source, R.id.apply_sub, "field 'apply_sub'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.apply_shop_avatar = null;
    target.apply_shop_nikename = null;
    target.apply_shop_phone_ll = null;
    target.apply_shop_phone = null;
    target.edittext_ll = null;
    target.content = null;
    target.text_length = null;
    target.apply_sub = null;

    // Dropping the activity reference also makes any later unbind fail with the check above.
    this.target = null;
  }
}
