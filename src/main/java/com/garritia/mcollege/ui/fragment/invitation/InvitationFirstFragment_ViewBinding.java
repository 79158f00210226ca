/*
 * Butter Knife binder for InvitationFirstFragment. The constructor looks up each bound view in
 * source by id and assigns it to the matching fragment field, and unbind sets those fields back to
 * null. Calls must alternate between binding and unbinding, because unbind drops target and a
 * second unbind throws.
 */
package com.garritia.mcollege.ui.fragment.invitation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.rclayout.RCImageView;

public class InvitationFirstFragment_ViewBinding<T extends InvitationFirstFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    protected T target;

    public InvitationFirstFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent from source or the
        // view is not of the given class. The layout must therefore contain all five views with
        // these types.
        target.invitation_first_avatar = Utils.findRequiredViewAsType(source, R.id.invitation_first_avatar, "field 'invitation_first_avatar'", RCImageView.class);
        target.invitation_first_title = Utils.findRequiredViewAsType(source, R.id.invitation_first_title, "field 'invitation_first_title'", TextView.class);
        target.invitation_first_phone = Utils.findRequiredViewAsType(source, R.id.invitation_first_phone, "field 'invitation_first_phone'", TextView.class);
        target.invitation_first_btn = Utils.findRequiredViewAsType(source, R.id.invitation_first_btn, "field 'invitation_first_btn'", ImageView.class);
        target.invitation_first_code_img = Utils.findRequiredViewAsType(source, R.id.invitation_first_code_img, "field 'invitation_first_code_img'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Catches a second unbind on the same binder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the fragment's references to the old view hierarchy.
        target.invitation_first_avatar = null;
        target.invitation_first_title = null;
        target.invitation_first_phone = null;
        target.invitation_first_btn = null;
        target.invitation_first_code_img = null;

        this.target = null;
    }
}
