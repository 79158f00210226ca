/*
 * Binds PromotionActivity's tab layout and view pager by id from the given source view, and nulls
 * both on unbind. Each view must exist with the stated type, or the lookup fails.
 */
package com.garritia.mcollege.ui.activity.promotion;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;

public class PromotionActivity_ViewBinding<T extends PromotionActivity> implements Unbinder {
  protected T target;

  public PromotionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.promtion_tablayout = Utils.findRequiredViewAsType(source, R.id.promtion_tablayout, "field 'promtion_tablayout'", SlidingTabLayout.class);
    target.promtion_viewpager = Utils.findRequiredViewAsType(source, R.id.promtion_viewpager, "field 'promtion_viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.promtion_tablayout = null;
    target.promtion_viewpager = null;

    this.target = null;
  }
}
