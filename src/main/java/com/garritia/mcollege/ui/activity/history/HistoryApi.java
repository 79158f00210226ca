/*
 * Builds the form maps that fetch and delete the current user's video viewing history. Each
 * request goes through ApiClient.request, tagged with the id that HistoryActivity's result
 * callbacks switch on.
 */
package com.garritia.mcollege.ui.activity.history;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class HistoryApi extends ApiClient {

    public HistoryApi(Object caller) {
        super(caller);
    }

    public void requestHistory(int pageNum, long pageTime) {
        Map<String, Object> values = new HashMap<>();

        // Each value is put in as a string; authorId is the user id stored in AppPreferences.
        values.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        values.put("pageNum", "" + pageNum);
        values.put("pageTime", "" + pageTime);

        request(service.getVideoViewHistory(values), R.id.get_video_view_history);
    }

    public void clearHistory() {
        Map<String, Object> values = new HashMap<>();

        values.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());

        request(service.deleteVideoViewHistory(values), R.id.delete_video_view_history);
    }
}
