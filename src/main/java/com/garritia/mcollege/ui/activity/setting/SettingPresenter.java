/*
 * Builds parameter maps for the account screens and passes each service call to ApiClient.request
 * along with a resource id. The requester given to the constructor later receives that id as reqId
 * in onResult or onResultError. Three of the four calls read the author id from AppPreferences
 * when they are made; loadAuthorAccount takes it from its caller.
 */
package com.garritia.mcollege.ui.activity.setting;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class SettingPresenter extends ApiClient {
    public SettingPresenter(Object requester) {
        super(requester);
    }

    public void logout() {
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", AppPreferences.getInstance().getUserIdLong());
        request(service.loginOut(params), R.id.login_out);
    }

    public void changePassword(String passWord,String passWordAgain) {
        Map<String, Object> params = new HashMap<>();
        params.put("passWord", passWord);
        params.put("passWordAgain", passWordAgain);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong());
        request(service.setPassword(params), R.id.post_set_pass_word);
    }

    public void loadTransactionRecords(int moneyType, String types, int page, long pageTime) {
        Map<String, Object> params = new HashMap<>();
        // Apart from moneyType, these values are sent as strings: page 3 and pageTime 0 become "3"
        // and "0", and status is always "1". A null types becomes the text "null".
        params.put("recordTypes", "" + types);
        params.put("moneyType", moneyType);
        params.put("status", "1");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong());
        params.put("pageNum", "" + page);
        params.put("pageTime", "" + pageTime);
        request(service.getAccountTransactionRecordList(params), R.id.post_transaction_record_list);
    }

    public void loadAuthorAccount(int userId) {
        Map<String, Object> params = new HashMap<>();
        // The caller's id is sent as text, so 42 becomes "42".
        params.put("authorId", userId + "");
        request(service.getAuthorAccount(params), R.id.get_author_account);
    }
}
