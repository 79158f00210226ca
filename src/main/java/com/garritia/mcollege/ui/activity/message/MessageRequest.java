package com.garritia.mcollege.ui.activity.message;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class MessageRequest extends ApiClient {

    public MessageRequest(Object tag) {
        super(tag);
    }

    /**
     * pageNum counts from 1. pageTime is 0 for the first page, then the value from the previous
     * response.
     */
    public void loadMessageList(int pageNum, long pageTime) {
        Map<String, Object> param = new HashMap<>();
        param.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        param.put("pageNum", "" + pageNum);
        param.put("pageTime", "" + pageTime);
        request(service.getAppMessageList(param), R.id.get_app_message_list);
    }
}
