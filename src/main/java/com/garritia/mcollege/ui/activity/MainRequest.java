package com.garritia.mcollege.ui.activity;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * MainActivity's own request: the app configuration whose reply (get_app_config) starts the update
 * check.
 */
public class MainRequest extends ApiClient {
    public MainRequest(Object what) {
        super(what);
    }

    public void getAppConfig() {
        Map<String, Object> params = new HashMap<>();
        // 1 is Android, as the login requests send it under "system".
        params.put("system", "1");

        request(service.getAppConfig(params), R.id.get_app_config);
    }
}
