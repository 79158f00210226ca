/*
 * Binds PromoteFragment's refresh layout and list view from the inflated layout by id, failing at
 * bind time if either is missing or of another type. unbind clears both fields and then the
 * target, and a second call throws because the target is already gone.
 */
package com.garritia.mcollege.ui.fragment.promotion;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PromoteFragment_ViewBinding<T extends PromoteFragment> implements Unbinder {
  protected T target;

  public PromoteFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.recycler_view = null;

    this.target = null;
  }
}
