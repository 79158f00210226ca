/*
 * Fills the search screen's bar layout, back image, search box and history image from an inflated
 * layout, and nulls those fields on unbind, which may run only once.
 */
package com.garritia.mcollege.ui.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.SearchEditText;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * With ButterKnife's Utils, each lookup fails at once if the id is missing under source or the
   * view has another class. search_et must be a SearchEditText in the layout.
   */
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.action_search_bar = Utils.findRequiredViewAsType(source, R.id.action_search_bar, "field 'action_search_bar'", LinearLayout.class);
    target.left_image = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'left_image'", ImageView.class);
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", SearchEditText.class);
    target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'right_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds no target and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.action_search_bar = null;
    target.left_image = null;
    target.search_et = null;
    target.right_image = null;

    // Dropping the target marks the binding as spent for the check above.
    this.target = null;
  }
}
