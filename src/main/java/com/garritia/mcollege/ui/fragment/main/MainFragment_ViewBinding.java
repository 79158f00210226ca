/*
 * Connects the views of a MainFragment layout to its @BindView fields and releases them again. The
 * constructor looks up each view by id under the given root view. ButterKnife's required-view
 * lookups fail with an error naming the field if an id is missing or the view has the wrong type.
 * unbind nulls every field it set and then its own target, so a second unbind throws
 * IllegalStateException.
 */
package com.garritia.mcollege.ui.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.view.FilterView;
import com.garritia.mcollege.view.NoScrollViewpager;
import com.garritia.mcollege.view.SearchEditText;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  public MainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // main_action_bar is looked up without a type argument because the field is a plain View.
    target.main_action_bar = Utils.findRequiredView(source, R.id.main_action_bar, "field 'main_action_bar'");
    target.action_search_bar = Utils.findRequiredViewAsType(source, R.id.action_search_bar, "field 'action_search_bar'", LinearLayout.class);
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", SearchEditText.class);
    target.detail_tablayout = Utils.findRequiredViewAsType(source, R.id.detail_tablayout, "field 'detail_tablayout'", SlidingTabLayout.class);
    target.detail_viewpager = Utils.findRequiredViewAsType(source, R.id.detail_viewpager, "field 'detail_viewpager'", NoScrollViewpager.class);
    target.main_banner_advertisement = Utils.findRequiredViewAsType(source, R.id.main_banner_advertisement, "field 'main_banner_advertisement'", ImageView.class);
    target.filter_view = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'filter_view'", FilterView.class);
    target.tb_tv_img_ll = Utils.findRequiredViewAsType(source, R.id.tb_tv_img_ll, "field 'tb_tv_img_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.main_action_bar = null;
    target.action_search_bar = null;
    target.search_et = null;
    target.detail_tablayout = null;
    target.detail_viewpager = null;
    target.main_banner_advertisement = null;
    target.filter_view = null;
    target.tb_tv_img_ll = null;

    this.target = null;
  }
}
