/*
 * Copies the report screen's views out of an inflated layout into the matching fields of a
 * ReportActivity, and later clears those fields again. The constructor looks up each id under the
 * given source view: a title, ten numbered pairs of a row layout and its check image, a content
 * editor, a length label and a submit button. unbind sets every one of those fields back to null
 * and then drops the target. A binding can be unbound only once, because the second call finds no
 * target and throws.
 */
package com.garritia.mcollege.ui.activity.report;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.garritia.mcollege.R;

/**
 * The type parameter lets the same binding fill the fields of any ReportActivity subclass.
 */
public class ReportActivity_ViewBinding<T extends ReportActivity> implements Unbinder {
  /**
   * Holds the activity while bound, so unbind can reach the same fields; null means the bindings
   * are already cleared.
   */
  protected T target;

  /**
   * Each lookup searches only under source. Through ButterKnife's Utils, a missing id or a view of
   * another class fails at once with the quoted field name, rather than leaving a field null.
   */
  public ReportActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.report_title = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'report_title'", TextView.class);
    // The ten row and check pairs share one index: report_img_check_ll3 is the row that holds
    // report_img_check3. Code that maps a row to a choice depends on each pair keeping the same
    // number.
    target.report_img_check_ll1 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll1, "field 'report_img_check_ll1'", LinearLayout.class);
    target.report_img_check1 = Utils.findRequiredViewAsType(source, R.id.report_img_check1, "field 'report_img_check1'", ImageView.class);
    target.report_img_check_ll2 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll2, "field 'report_img_check_ll2'", LinearLayout.class);
    target.report_img_check2 = Utils.findRequiredViewAsType(source, R.id.report_img_check2, "field 'report_img_check2'", ImageView.class);
    target.report_img_check_ll3 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll3, "field 'report_img_check_ll3'", LinearLayout.class);
    target.report_img_check3 = Utils.findRequiredViewAsType(source, R.id.report_img_check3, "field 'report_img_check3'", ImageView.class);
    target.report_img_check_ll4 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll4, "field 'report_img_check_ll4'", LinearLayout.class);
    target.report_img_check4 = Utils.findRequiredViewAsType(source, R.id.report_img_check4, "field 'report_img_check4'", ImageView.class);
    target.report_img_check_ll5 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll5, "field 'report_img_check_ll5'", LinearLayout.class);
    target.report_img_check5 = Utils.findRequiredViewAsType(source, R.id.report_img_check5, "field 'report_img_check5'", ImageView.class);
    target.report_img_check_ll6 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll6, "field 'report_img_check_ll6'", LinearLayout.class);
    target.report_img_check6 = Utils.findRequiredViewAsType(source, R.id.report_img_check6, "field 'report_img_check6'", ImageView.class);
    target.report_img_check_ll7 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll7, "field 'report_img_check_ll7'", LinearLayout.class);
    target.report_img_check7 = Utils.findRequiredViewAsType(source, R.id.report_img_check7, "field 'report_img_check7'", ImageView.class);
    target.report_img_check_ll8 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll8, "field 'report_img_check_ll8'", LinearLayout.class);
    target.report_img_check8 = Utils.findRequiredViewAsType(source, R.id.report_img_check8, "field 'report_img_check8'", ImageView.class);
    target.report_img_check_ll9 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll9, "field 'report_img_check_ll9'", LinearLayout.class);
    target.report_img_check9 = Utils.findRequiredViewAsType(source, R.id.report_img_check9, "field 'report_img_check9'", ImageView.class);
    target.report_img_check_ll10 = Utils.findRequiredViewAsType(source, R.id.report_img_check_ll10, "field 'report_img_check_ll10'", LinearLayout.class);
    target.report_img_check10 = Utils.findRequiredViewAsType(source, R.id.report_img_check10, "field 'report_img_check10'", ImageView.class);
    // The editor for the report text and the label beside it are bound as separate fields, so the
    // activity has to keep the label in step with the text itself.
    target.report_content = Utils.findRequiredViewAsType(source, R.id.report_content, "field 'report_content'", EditText.class);
    target.text_length = Utils.findRequiredViewAsType(source, R.id.text_length, "field 'text_length'", TextView.class);
    // The submit button is a RoundTextView and not a plain TextView, so the layout must declare
    // that class for this id.
    target.report_sub = Utils.findRequiredViewAsType(source, R.id.report_sub, "field 'report_sub'", RoundTextView.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the check and every clear below act on the same reference.
    T target = this.target;
    // A second unbind, or an unbind before binding, finds no target and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field lets the activity outlive its views without keeping them
    // reachable.
    target.report_title = null;
    target.report_img_check_ll1 = null;
    target.report_img_check1 = null;
    target.report_img_check_ll2 = null;
    target.report_img_check2 = null;
    target.report_img_check_ll3 = null;
    target.report_img_check3 = null;
    target.report_img_check_ll4 = null;
    target.report_img_check4 = null;
    target.report_img_check_ll5 = null;
    target.report_img_check5 = null;
    target.report_img_check_ll6 = null;
    target.report_img_check6 = null;
    target.report_img_check_ll7 = null;
    target.report_img_check7 = null;
    target.report_img_check_ll8 = null;
    target.report_img_check8 = null;
    target.report_img_check_ll9 = null;
    target.report_img_check9 = null;
    target.report_img_check_ll10 = null;
    target.report_img_check10 = null;
    target.report_content = null;
    target.text_length = null;
    target.report_sub = null;

    // Dropping the target last marks the binding as spent for the check above.
    this.target = null;
  }
}
