/*
 * Wires the three views of SearchListFragment. The constructor looks each one up by id in the
 * inflated root and assigns it to the matching field. unbind nulls those fields and the target. A
 * missing view or a view of another type makes construction fail.
 */
package com.garritia.mcollege.ui.fragment.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchListFragment_ViewBinding<T extends SearchListFragment> implements Unbinder {
  protected T target;

  public SearchListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.second_code_ll = Utils.findRequiredViewAsType(source, R.id.second_code_ll, "field 'second_code_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first has already released the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.recycler_view = null;
    target.second_code_ll = null;

    this.target = null;
  }
}
