/*
 * Looks up SettingActivity's eight bound views by id in a source view, assigns them to the
 * activity's fields, and sets every one of them back to null on unbind. Seven are typed lookups;
 * the commission divider is fetched as a plain View, matching its declared field type.
 */
package com.garritia.mcollege.ui.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {

    protected T target;

    public SettingActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.setting_binding_phone_ll = Utils.findRequiredViewAsType(source, R.id.setting_binding_phone_ll, "field 'setting_binding_phone_ll'", LinearLayout.class);
        target.setting_binding_phone = Utils.findRequiredViewAsType(source, R.id.setting_binding_phone, "field 'setting_binding_phone'", TextView.class);
        target.settings_out_login = Utils.findRequiredViewAsType(source, R.id.settings_out_login, "field 'settings_out_login'", TextView.class);
        target.setting_about_ll = Utils.findRequiredViewAsType(source, R.id.setting_about_ll, "field 'setting_about_ll'", LinearLayout.class);
        // This lookup has no class check because the field is declared as View, so whatever kind
        // of view carries this id is accepted; it still throws if the id is absent.
        target.split_commission_line = Utils.findRequiredView(source,R.id.split_commission_line,"field 'split_commission_line'");
        target.split_commission_ll = Utils.findRequiredViewAsType(source, R.id.split_commission_ll, "field 'split_commission_ll'", LinearLayout.class);
        target.reward_ll = Utils.findRequiredViewAsType(source, R.id.reward_ll, "field 'reward_ll'", LinearLayout.class);
        target.chuanshanjia_ll = Utils.findRequiredViewAsType(source, R.id.chuanshanjia_ll, "field 'chuanshanjia_ll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Each binding can be unbound only once. target is nulled at the end, so a repeated call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After these assignments, any code in the activity that uses these fields gets null, so
        // view access after unbind throws a NullPointerException.
        target.setting_binding_phone_ll = null;
        target.setting_binding_phone = null;
        target.settings_out_login = null;
        target.setting_about_ll = null;
        target.split_commission_line = null;
        target.split_commission_ll = null;
        target.reward_ll = null;
        target.chuanshanjia_ll = null;

        this.target = null;
    }
}
