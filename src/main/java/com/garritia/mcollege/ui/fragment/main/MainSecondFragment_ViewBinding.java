/*
 * Looks up the second-level tab strip and pager of a MainSecondFragment by id and stores them in
 * its fields. unbind nulls both fields and the target, so a repeated unbind throws
 * IllegalStateException.
 */
package com.garritia.mcollege.ui.fragment.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;

public class MainSecondFragment_ViewBinding<T extends MainSecondFragment> implements Unbinder {
  protected T target;

  public MainSecondFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both views are required, so a missing id or a wrong view type fails here rather than later
    // in initTabs.
    target.second_tablayout = Utils.findRequiredViewAsType(source, R.id.second_tablayout, "field 'second_tablayout'", SlidingTabLayout.class);
    target.second_viewpager = Utils.findRequiredViewAsType(source, R.id.second_viewpager, "field 'second_viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.second_tablayout = null;
    target.second_viewpager = null;

    this.target = null;
  }
}
