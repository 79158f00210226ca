/*
 * Sends a shop application with the stored user id and the given reason. The reply is tagged
 * R.id.post_create_store_apply, the code that ApplyShopActivity's result handlers switch on.
 */
package com.garritia.mcollege.ui.activity.shop;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class ApplyShopPresenter extends ApiClient {

    public ApplyShopPresenter(Object target) {
        super(target);
    }

    public void applyShop(String reason) {

        Map<String, Object> lessonDetailParams = new HashMap<>();
        lessonDetailParams.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        lessonDetailParams.put("reason", reason);
        // The reason is sent exactly as it was typed.
        request(service.createStoreApply(lessonDetailParams), R.id.post_create_store_apply);

    }

}
