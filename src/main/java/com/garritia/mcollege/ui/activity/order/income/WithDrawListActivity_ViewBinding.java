/*
 * Binds WithDrawListActivity's refresh layout, list and empty-state container by id from the given
 * source view, and clears them on unbind. Each lookup requires the view to exist with the stated
 * type. The target reference is dropped on unbind.
 */
package com.garritia.mcollege.ui.activity.order.income;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WithDrawListActivity_ViewBinding<T extends WithDrawListActivity> implements Unbinder {
  protected T target;

  public WithDrawListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.second_code_ll = Utils.findRequiredViewAsType(source, R.id.second_code_ll, "field 'second_code_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so unbind may be called only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.recycler_view = null;
    target.second_code_ll = null;

    this.target = null;
  }
}
