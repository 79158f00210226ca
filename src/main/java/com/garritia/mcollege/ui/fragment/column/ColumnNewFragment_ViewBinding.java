/*
 * Connects the fragment's two header views by id: the constructor looks each one up in the source
 * view and casts it, failing if it is missing or of another type, and unbind clears both fields. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.garritia.mcollege.ui.fragment.column;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;

public class ColumnNewFragment_ViewBinding<T extends ColumnNewFragment> implements Unbinder {
  protected T target;

  public ColumnNewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.column_menu_iv = Utils.findRequiredViewAsType(source, R.id.column_menu_iv, "field 'column_menu_iv'", ImageView.class);
    target.column_title= Utils.findRequiredViewAsType(source, R.id.column_title, "field 'column_title'", TextView.class);

  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.column_menu_iv = null;
    target.column_title = null;
    this.target = null;
  }
}
