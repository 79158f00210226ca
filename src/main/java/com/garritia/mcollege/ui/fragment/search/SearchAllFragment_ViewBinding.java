/*
 * Wires the four views of SearchAllFragment. The constructor looks each one up by id in the
 * inflated root and stores it in the matching field. unbind sets every field back to null and
 * drops the target. A lookup fails at construction if its view is absent or of another type, so
 * the layout must contain all four ids.
 */
package com.garritia.mcollege.ui.fragment.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.view.FilterView;

public class SearchAllFragment_ViewBinding<T extends SearchAllFragment> implements Unbinder {
  protected T target;

  public SearchAllFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.detail_tablayout = Utils.findRequiredViewAsType(source, R.id.detail_tablayout, "field 'detail_tablayout'", SlidingTabLayout.class);
    target.detail_viewpager = Utils.findRequiredViewAsType(source, R.id.detail_viewpager, "field 'detail_viewpager'", ViewPager.class);
    target.filter_view = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'filter_view'", FilterView.class);
    target.tb_tv_img = Utils.findRequiredViewAsType(source, R.id.tb_tv_img, "field 'tb_tv_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detail_tablayout = null;
    target.detail_viewpager = null;
    target.filter_view = null;
    target.tb_tv_img = null;

    this.target = null;
  }
}
