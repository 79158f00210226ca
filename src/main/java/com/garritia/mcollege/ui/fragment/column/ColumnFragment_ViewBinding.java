/*
 * Looks up the five views of ColumnFragment by id and stores them in its package-visible fields,
 * then clears them again on unbind. The constructor fails through Utils.findRequiredViewAsType if
 * a view is missing or of the wrong type. unbind may run only once: a second call throws
 * IllegalStateException.
 */
package com.garritia.mcollege.ui.fragment.column;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.douyin.HJLScrollView;

public class ColumnFragment_ViewBinding<T extends ColumnFragment> implements Unbinder {
    protected T target;

    public ColumnFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.scroll_hor = Utils.findRequiredViewAsType(source, R.id.scroll_hor, "field 'scroll_hor'", HJLScrollView.class);
        target.column_menu_iv = Utils.findRequiredViewAsType(source, R.id.column_menu_iv, "field 'column_menu_iv'", ImageView.class);
        target.column_title = Utils.findRequiredViewAsType(source, R.id.column_title, "field 'column_title'", TextView.class);
        target.column_like_img = Utils.findRequiredViewAsType(source, R.id.column_like_img, "field 'column_like_img'", ImageView.class);
        target.column_unlike_img = Utils.findRequiredViewAsType(source, R.id.column_unlike_img, "field 'column_unlike_img'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.scroll_hor = null;
        target.column_menu_iv = null;
        target.column_title = null;
        target.column_like_img = null;
        target.column_unlike_img = null;

        // Nulling target marks the binding as cleared, which is what makes a second unbind throw.
        this.target = null;
    }
}
