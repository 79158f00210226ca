/*
 * Builds an order request whose parameters are all strings, adds the payer id from stored
 * preferences, and tags it with R.id.post_webview_create_order so that BaseWebView's onResult and
 * onResultError can match the reply.
 */
package com.garritia.mcollege.ui.activity.webview;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单接口
 */

public class WebViewOrderApi extends ApiClient {
    public WebViewOrderApi(Object object) {
        super(object);
    }

    /**
     * 创建订单
     */
    public void createOrder(int payType, int orderTypeId, int type, double amount, int itemId, int storeAuthorId, int lashShareAuthorId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderTypeId", orderTypeId+ "");
        params.put("payerId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("orderType", type + "");
        params.put("payType", payType + "");
        // videoId is sent only for order type 1.
        if(type == 1){
            params.put("videoId", itemId + "");
        }
        //店家id
        params.put("storeAuthorId", storeAuthorId + "");
        params.put("lashShareAuthorId", lashShareAuthorId + "");
        // The amount is truncated, so 12.8 is sent as "12".
        params.put("amount", (int) amount + "");
        params.put("appType", "1");
        request(service.createOrder(params), R.id.post_webview_create_order);
    }
}
