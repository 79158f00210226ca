/*
 * Binds the activity's tab strip and view pager to the matching views inside the source view, and
 * clears them again on unbind. The constructor assigns both fields at once; unbind nulls them and
 * then drops the target.
 */
package com.garritia.mcollege.ui.activity.column;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;

public class ColumnFindActivity_ViewBinding<T extends ColumnFindActivity> implements Unbinder {
    protected T target;

    public ColumnFindActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type, so a layout change fails at bind time.
        target.promtion_tablayout = Utils.findRequiredViewAsType(source, R.id.promtion_tablayout, "field 'promtion_tablayout'", SlidingTabLayout.class);
        target.promtion_viewpager = Utils.findRequiredViewAsType(source, R.id.promtion_viewpager, "field 'promtion_viewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.promtion_tablayout = null;
        target.promtion_viewpager = null;

        this.target = null;
    }
}
