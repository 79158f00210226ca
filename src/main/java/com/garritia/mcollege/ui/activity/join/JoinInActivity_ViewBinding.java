/*
 * Fills the activity's two bound fields from the root view and clears them again on unbind.
 */
package com.garritia.mcollege.ui.activity.join;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;

public class JoinInActivity_ViewBinding<T extends JoinInActivity> implements Unbinder {
  protected T target;

  public JoinInActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type.
    target.detail_tablayout = Utils.findRequiredViewAsType(source, R.id.detail_tablayout, "field 'detail_tablayout'", SlidingTabLayout.class);
    target.detail_viewpager = Utils.findRequiredViewAsType(source, R.id.detail_viewpager, "field 'detail_viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detail_tablayout = null;
    target.detail_viewpager = null;

    // Dropping the target makes a second unbind hit the guard above.
    this.target = null;
  }
}
