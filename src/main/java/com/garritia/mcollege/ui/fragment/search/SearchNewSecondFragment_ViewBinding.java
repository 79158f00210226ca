/*
 * Binds SearchNewSecondFragment's refreshLayout and recycler_view from a root view and nulls them
 * again on unbind. findRequiredViewAsType fails when an id is missing or has the wrong view type.
 * unbind may run only once, because it clears target and a second call throws.
 */
package com.garritia.mcollege.ui.fragment.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binder
 */
public class SearchNewSecondFragment_ViewBinding<T extends SearchNewSecondFragment> implements Unbinder {
    protected T target;

    public SearchNewSecondFragment_ViewBinding(T target, View root) {
        this.target = target;
        target.refreshLayout = Utils.findRequiredViewAsType(root, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recycler_view = Utils.findRequiredViewAsType(root, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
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
