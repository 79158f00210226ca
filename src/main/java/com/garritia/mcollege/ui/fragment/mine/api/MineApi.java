/*
 * Builds the parameter maps for the "mine" screen's server calls and hands each call to the
 * inherited request method, together with a resource id that tags it. Every value is sent as a
 * string. The user-specific calls read the current user's id from AppPreferences at the moment of
 * the call.
 */
package com.garritia.mcollege.ui.fragment.mine.api;

import com.garritia.mcollege.R;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class MineApi extends ApiClient {
    public MineApi(Object object) {
        super(object);
    }

    public void loadAuthorAccount(int authorId) {
        Map<String, Object> params = new HashMap<>();
        // The int id is turned into a string with + "", as every numeric parameter in this class
        // is.
        params.put("authorId", authorId + "");

        request(service.getAuthorAccount(params), R.id.get_author_account);
    }

    public void loadBanner() {
        Map<String, Object> params = new HashMap<>();

        // Only a logged-in VIP user sends position "5". A non-VIP user and no user at all both
        // fall through to "4".
        if (AppPreferences.getInstance().getUser() != null) {
            if (AppPreferences.getInstance().getUser().isVip()) {
                params.put("position", "5");
            } else {
                params.put("position", "4");
            }
        } else {
            params.put("position", "4");
        }
        request(service.getBannerList(params), R.id.get_banner);
    }

    public void loadRedPoint() {
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.getUserCenterRedPoint(params), R.id.get_user_center_redpoint);
    }

    public void loadSystemConfig() {
        Map<String, Object> params = new HashMap<>();
        // One call asks for three config entries at once, named in a single comma-separated value.
        params.put("program", "help_center,call_us,phone_number");
        request(service.getSystemConfig(params), R.id.get_system_config);
    }

    public void loadStoreConditions() {
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.getStoreEntryConditions(params), R.id.get_store_entry_conditions);
    }

    public void loadLiveList() {
        Map<String, Object> params = new HashMap<>();

        // This call always asks for the first page of 8 entries. status lists two values, and the
        // current user's id is sent both as authorId and as currentAuthorId.
        params.put("pageNum", "1");
        params.put("status", "0,1");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("currentAuthorId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("pageSize", "8");

        request(service.getLiveList(params), R.id.get_live_list);
    }

    public void generateLiveSig() {
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.generateUserSigForLive(params), R.id.post_generate_user_sigforlive);
    }
}
