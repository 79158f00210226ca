/*
 * Sends a user's report on an item to the server under R.id.patch_add_report, so the listener's
 * callbacks can match the response to this call.
 */
package com.garritia.mcollege.ui.activity.report;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class ReportRequest extends ApiClient {
    public ReportRequest(Object listener) {
        super(listener);
    }

    /**
     * Sends every value as a string, with the author id taken from stored preferences and type
     * always "1".
     */
    public void addReport(int id, int classify, String comment) {
        Map<String, Object> parameters = new HashMap();
        parameters.put("id", id + "");
        parameters.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        parameters.put("type", "1");
        parameters.put("classify", classify + "");
        parameters.put("content", comment);
        request(service.addReport(parameters), R.id.patch_add_report);
    }
}
