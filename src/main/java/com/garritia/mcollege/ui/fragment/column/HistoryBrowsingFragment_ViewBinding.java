/*
 * Connects four views of the history fragment by id: the constructor looks each one up in the
 * source view and casts it, failing if it is absent or of the wrong type, and unbind sets all four
 * fields to null and drops the target.
 */
package com.garritia.mcollege.ui.fragment.column;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HistoryBrowsingFragment_ViewBinding<T extends HistoryBrowsingFragment> implements Unbinder {
  protected T target;


  public HistoryBrowsingFragment_ViewBinding(T target, View source) {
    this.target = target;
    //刷新控件
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    //视频列表控件
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.error_layout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'error_layout'", LinearLayout.class);
    target.error_tip =  Utils.findRequiredViewAsType(source, R.id.error_tip, "field 'error_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails with
    // IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.recycler_view = null;
    target.error_layout = null;
    target.error_tip = null;

    this.target = null;
  }
}
