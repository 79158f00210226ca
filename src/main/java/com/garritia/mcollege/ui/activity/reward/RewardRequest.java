package com.garritia.mcollege.ui.activity.reward;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class RewardRequest extends ApiClient {
    public RewardRequest(Object listener) {
        super(listener);
    }

    /**
     * pageNum counts from 1. pageTime is 0 for the first page, then the value from the previous
     * response.
     */
    public void requestRewardList(int pageNum, long pageTime) {
        Map<String, Object> parameters = new HashMap();
        parameters.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        parameters.put("pageNum", pageNum + "");
        parameters.put("pageTime", pageTime + "");
        request(service.getMyRewardRecordList(parameters), R.id.get_my_reward_record_list);
    }
}
