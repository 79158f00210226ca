/*
 * Wires the two views of SearchNewFragment. The constructor finds each one by id in the inflated
 * root and assigns it to the matching field. unbind clears both fields and drops the target.
 * Construction fails if either view is missing or has another type.
 */
package com.garritia.mcollege.ui.fragment.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchNewFragment_ViewBinding<T extends SearchNewFragment> implements Unbinder {
  protected T target;

  public SearchNewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once bindings are cleared, any further unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.recycler_view = null;

    this.target = null;
  }
}
