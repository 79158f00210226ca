/*
 * Looks up the RecyclerView with id recycler_view in the given view and assigns it to ADActivity's
 * field. unbind clears that field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.garritia.mcollege.ui.activity.setting.test;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;

public class ADActivity_ViewBinding<T extends ADActivity> implements Unbinder {
  protected T target;

  public ADActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycler_view = null;

    this.target = null;
  }
}
