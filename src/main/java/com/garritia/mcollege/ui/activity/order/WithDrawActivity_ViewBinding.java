/*
 * Assigns the five withdrawal-screen views to WithDrawActivity's package-visible fields by ID and
 * nulls them again in unbind. Binding fails if any required view is missing or has the wrong type.
 * The target is cleared last, so a second unbind hits the null check and throws
 * IllegalStateException.
 */
package com.garritia.mcollege.ui.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;

public class WithDrawActivity_ViewBinding<T extends WithDrawActivity> implements Unbinder {
  protected T target;

  public WithDrawActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.with_draw_name = Utils.findRequiredViewAsType(source, R.id.with_draw_name, "field 'with_draw_name'", TextView.class);
    // Bound as an EditText because WithDrawActivity reads its text and sets its text and
    // selection.
    target.with_draw_money_et = Utils.findRequiredViewAsType(source, R.id.with_draw_money_et, "field 'with_draw_money_et'", EditText.class);
    target.with_draw_amount = Utils.findRequiredViewAsType(source, R.id.with_draw_amount, "field 'with_draw_amount'", TextView.class);
    target.with_draw_all_transfer_out = Utils.findRequiredViewAsType(source, R.id.with_draw_all_transfer_out, "field 'with_draw_all_transfer_out'", TextView.class);
    target.with_draw_btn = Utils.findRequiredViewAsType(source, R.id.with_draw_btn, "field 'with_draw_btn'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.with_draw_name = null;
    target.with_draw_money_et = null;
    target.with_draw_amount = null;
    target.with_draw_all_transfer_out = null;
    target.with_draw_btn = null;

    this.target = null;
  }
}
