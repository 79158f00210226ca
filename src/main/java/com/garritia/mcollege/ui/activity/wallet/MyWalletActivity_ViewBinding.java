/*
 * Connects MyWalletActivity's annotated view fields to the views in its inflated layout, and later
 * clears them. The constructor looks up every field by its R.id and casts it to the field's
 * declared type. findRequiredViewAsType fails at bind time when an id is missing or has another
 * type, rather than leaving a null field. unbind nulls the same fields and then the target, so a
 * second unbind throws. The activity's click handling and result callbacks use these fields, so
 * they are valid only between construction and unbind.
 */
package com.garritia.mcollege.ui.activity.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.garritia.mcollege.R;

/**
 * The T parameter lets subclasses of MyWalletActivity be bound through the same code.
 */
public class MyWalletActivity_ViewBinding<T extends MyWalletActivity> implements Unbinder {
  protected T target;

  /**
   * source is the root view searched for each id. Each field is assigned before the activity uses
   * it in loadData.
   */
  public MyWalletActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.withdraw_amount_ll = Utils.findRequiredViewAsType(source, R.id.withdraw_amount_ll, "field 'withdraw_amount_ll'", LinearLayout.class);
    target.withdraw_amount = Utils.findRequiredViewAsType(source, R.id.withdraw_amount, "field 'withdraw_amount'", TextView.class);
    target.withdraw_roundtext = Utils.findRequiredViewAsType(source, R.id.withdraw_roundtext, "field 'withdraw_roundtext'", RoundTextView.class);
    target.income_amount = Utils.findRequiredViewAsType(source, R.id.income_amount, "field 'income_amount'", TextView.class);
    target.settlement_method_ll = Utils.findRequiredViewAsType(source, R.id.settlement_method_ll, "field 'settlement_method_ll'", LinearLayout.class);
    target.settlement_method = Utils.findRequiredViewAsType(source, R.id.settlement_method, "field 'settlement_method'", TextView.class);
    target.settlement_account_ll = Utils.findRequiredViewAsType(source, R.id.settlement_account_ll, "field 'settlement_account_ll'", LinearLayout.class);
    target.settlement_account = Utils.findRequiredViewAsType(source, R.id.settlement_account, "field 'settlement_account'", TextView.class);
    target.income_ll = Utils.findRequiredViewAsType(source, R.id.income_ll, "field 'income_ll'", LinearLayout.class);
    target.withdraw_ll = Utils.findRequiredViewAsType(source, R.id.withdraw_ll, "field 'withdraw_ll'", LinearLayout.class);
    target.phone_ll = Utils.findRequiredViewAsType(source, R.id.phone_ll, "field 'phone_ll'", LinearLayout.class);
    target.phone_text = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phone_text'", TextView.class);
    target.id_card_ll = Utils.findRequiredViewAsType(source, R.id.id_card_ll, "field 'id_card_ll'", LinearLayout.class);
    target.id_card_text = Utils.findRequiredViewAsType(source, R.id.id_card_text, "field 'id_card_text'", TextView.class);
    target.actual_name_ll = Utils.findRequiredViewAsType(source, R.id.actual_name_ll, "field 'actual_name_ll'", LinearLayout.class);
    target.actual_name_text = Utils.findRequiredViewAsType(source, R.id.actual_name_text, "field 'actual_name_text'", TextView.class);
    target.yunxieyi_select_img = Utils.findRequiredViewAsType(source, R.id.yunxieyi_select_img, "field 'yunxieyi_select_img'", ImageView.class);
    target.yunxieyi_tip = Utils.findRequiredViewAsType(source, R.id.yunxieyi_tip, "field 'yunxieyi_tip'", TextView.class);
    target.yunxieyi_tip1 = Utils.findRequiredViewAsType(source, R.id.yunxieyi_tip1, "field 'yunxieyi_tip1'", TextView.class);
  }

  /**
   * Releases the view references so the activity no longer holds the layout after teardown.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // The fields are cleared in the same order they were bound, and each bound field is reset.
    target.withdraw_amount_ll = null;
    target.withdraw_amount = null;
    target.withdraw_roundtext = null;
    target.income_amount = null;
    target.settlement_method_ll = null;
    target.settlement_method = null;
    target.settlement_account_ll = null;
    target.settlement_account = null;
    target.income_ll = null;
    target.withdraw_ll = null;
    target.phone_ll = null;
    target.phone_text = null;
    target.id_card_ll = null;
    target.id_card_text = null;
    target.actual_name_ll = null;
    target.actual_name_text = null;
    target.yunxieyi_select_img = null;
    target.yunxieyi_tip = null;
    target.yunxieyi_tip1 = null;

    // Dropping target marks this binding as spent and lets the activity be collected.
    this.target = null;
  }
}
