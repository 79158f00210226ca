/*
 * Looks up the four views of ColumnCollectionFragment by id and stores them in its package-visible
 * fields, then clears them again on unbind. The constructor fails through
 * Utils.findRequiredViewAsType if a view is missing or of the wrong type. unbind may run only
 * once: a second call throws IllegalStateException.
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

public class ColumnCollectionFragment_ViewBinding<T extends ColumnCollectionFragment> implements Unbinder {
    protected T target;

    public ColumnCollectionFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.error_layout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'error_layout'", LinearLayout.class);
        target.error_tip = Utils.findRequiredViewAsType(source, R.id.error_tip, "field 'error_tip'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.refreshLayout = null;
        target.recycler_view = null;
        target.error_layout = null;
        target.error_tip = null;

        // Nulling target marks the binding as cleared for the check at the top of unbind.
        this.target = null;
    }
}
