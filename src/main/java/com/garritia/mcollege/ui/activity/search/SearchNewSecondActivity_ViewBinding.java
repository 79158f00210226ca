/*
 * Connects the five view fields of SearchNewSecondActivity to the views with matching ids under
 * source, each through ButterKnife's findRequiredViewAsType with a field description used in its
 * error, and clears them in unbind.
 */
package com.garritia.mcollege.ui.activity.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.view.SearchEditText;

public class SearchNewSecondActivity_ViewBinding<T extends SearchNewSecondActivity> implements Unbinder {
  protected T target;

  public SearchNewSecondActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.action_second_search_bar = Utils.findRequiredViewAsType(source, R.id.action_second_search_bar, "field 'action_second_search_bar'", LinearLayout.class);
    target.search_second_et = Utils.findRequiredViewAsType(source, R.id.search_second_et, "field 'search_second_et'", SearchEditText.class);
    target.left_second_image = Utils.findRequiredViewAsType(source, R.id.left_second_image, "field 'left_second_image'", ImageView.class);
    target.search_second_tablayout = Utils.findRequiredViewAsType(source, R.id.search_second_tablayout, "field 'search_second_tablayout'", SlidingTabLayout.class);
    target.detail_second_viewpager = Utils.findRequiredViewAsType(source, R.id.detail_second_viewpager, "field 'detail_second_viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target before nulling the fields makes a repeated unbind throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's hold on the bound views.
    target.action_second_search_bar = null;
    target.search_second_et = null;
    target.left_second_image = null;
    target.search_second_tablayout = null;
    target.detail_second_viewpager = null;
  }
}
