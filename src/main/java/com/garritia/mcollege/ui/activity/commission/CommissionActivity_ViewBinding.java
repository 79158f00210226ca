/*
 * Binds the commission activity's three clickable rows and their three text views to the matching
 * views inside the source view, and clears them again on unbind. The constructor assigns all six
 * fields in one pass, so the activity's click handlers and onResult can use them. unbind nulls the
 * same six fields and then drops the target, so the binder can be used only once.
 */
package com.garritia.mcollege.ui.activity.commission;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;

public class CommissionActivity_ViewBinding<T extends CommissionActivity> implements Unbinder {
    protected T target;

    public CommissionActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the source or the view is not of the
        // expected type. This makes a layout mismatch fail while binding, not later in a click
        // handler or onResult.
        target.actual_name_ll = Utils.findRequiredViewAsType(source, R.id.actual_name_ll, "field 'actual_name_ll'", LinearLayout.class);
        target.actual_name_text = Utils.findRequiredViewAsType(source, R.id.actual_name_text, "field 'actual_name_text'", TextView.class);
        target.id_card_ll = Utils.findRequiredViewAsType(source, R.id.id_card_ll, "field 'id_card_ll'", LinearLayout.class);
        target.id_card_text = Utils.findRequiredViewAsType(source, R.id.id_card_text, "field 'id_card_text'", TextView.class);
        target.settlement_account_ll = Utils.findRequiredViewAsType(source, R.id.settlement_account_ll, "field 'settlement_account_ll'", LinearLayout.class);
        target.settlement_account = Utils.findRequiredViewAsType(source, R.id.settlement_account, "field 'settlement_account'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time, after target has been cleared, throws here and does not
        // return quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.actual_name_ll = null;
        target.actual_name_text = null;
        target.id_card_ll = null;
        target.id_card_text = null;
        target.settlement_account_ll = null;
        target.settlement_account = null;

        // Clearing target is what makes the check above fail on a repeated call.
        this.target = null;
    }
}
