/*
 * Connects AboutActivity's four TextView fields to the views with the same ids inside a source
 * view, and clears them again on unbind. The constructor performs every lookup at once, and each
 * binding can be unbound only once.
 */
package com.garritia.mcollege.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {

    protected T target;

    /**
     * findRequiredViewAsType throws if an id is missing from source or its view is not a TextView.
     * A layout that drops one of these ids therefore fails at binding time rather than at first
     * use.
     */
    public AboutActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
        target.serviceagree_text = Utils.findRequiredViewAsType(source, R.id.serviceagree_text, "field 'serviceagree_text'", TextView.class);
        target.privacypolicy_text = Utils.findRequiredViewAsType(source, R.id.privacypolicy_text, "field 'privacypolicy_text'", TextView.class);
        target.business_license_text = Utils.findRequiredViewAsType(source, R.id.business_license_text, "field 'business_license_text'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Because target is set to null at the end of unbind, a second call throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.version = null;
        target.serviceagree_text = null;
        target.privacypolicy_text = null;
        target.business_license_text = null;

        this.target = null;
    }
}
