/*
 * Connects the six view fields of SearchNewActivity to the views with matching ids under source,
 * each fetched through ButterKnife's findRequiredViewAsType with a field description for its
 * error, and clears them again in unbind.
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

public class SearchNewActivity_ViewBinding<T extends SearchNewActivity> implements Unbinder {
  protected T target;

  public SearchNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.action_search_bar = Utils.findRequiredViewAsType(source, R.id.action_search_bar, "field 'action_search_bar'", LinearLayout.class);
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", SearchEditText.class);
    target.left_image = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'left_image'", ImageView.class);
    target.search_tablayout = Utils.findRequiredViewAsType(source, R.id.search_tablayout, "field 'search_tablayout'", SlidingTabLayout.class);
    target.search_two_tablayout = Utils.findRequiredViewAsType(source, R.id.search_two_tablayout, "field 'search_two_tablayout'", SlidingTabLayout.class);
    target.detail_viewpager = Utils.findRequiredViewAsType(source, R.id.detail_viewpager, "field 'detail_viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target first means a second unbind call fails with this exception instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's hold on the views once they are unbound.
    target.action_search_bar = null;
    target.search_et = null;
    target.left_image = null;
    target.search_tablayout = null;
    target.search_two_tablayout = null;
    target.detail_viewpager = null;
  }
}
