/*
 * Connects JoinFragment's four annotated view fields to views in an inflated layout and clears
 * them again. The constructor looks up each id under source and casts it to the field's type.
 * unbind sets the fields and its own target reference to null, so it works once per binding.
 */
package com.garritia.mcollege.ui.fragment.join;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class JoinFragment_ViewBinding<T extends JoinFragment> implements Unbinder {
  protected T target;

  public JoinFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing from source or the view has a
    // different type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.list_item_container = Utils.findRequiredViewAsType(source, R.id.list_item_container, "field 'list_item_container'", FrameLayout.class);
    target.list_item_btn = Utils.findRequiredViewAsType(source, R.id.list_item_btn, "field 'list_item_btn'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.recycler_view = null;
    target.list_item_container = null;
    target.list_item_btn = null;

    this.target = null;
  }
}
