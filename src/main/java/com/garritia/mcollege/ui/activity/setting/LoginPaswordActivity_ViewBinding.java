/*
 * Binds LoginPaswordActivity's two EditText fields and its TextView button by id from a source
 * view. unbind nulls them again, so the activity stops holding those views.
 */
package com.garritia.mcollege.ui.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;

public class LoginPaswordActivity_ViewBinding<T extends LoginPaswordActivity> implements Unbinder {

    protected T target;

    public LoginPaswordActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class makes findRequiredViewAsType throw, naming the
        // field in its message.
        target.login_password_one = Utils.findRequiredViewAsType(source, R.id.login_password_one, "field 'login_password_one'", EditText.class);
        target.login_password_two = Utils.findRequiredViewAsType(source, R.id.login_password_two, "field 'login_password_two'", EditText.class);
        target.login_password_btn = Utils.findRequiredViewAsType(source, R.id.login_password_btn, "field 'login_password_btn'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once per binding; target is cleared at the end, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.login_password_one = null;
        target.login_password_two = null;
        target.login_password_btn = null;

        this.target = null;
    }
}
