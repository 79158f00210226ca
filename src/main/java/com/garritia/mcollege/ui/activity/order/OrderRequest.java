/*
 * Builds the parameter maps for order, account, config and withdrawal calls. Each map goes to the
 * inherited request method along with an R.id tag, and the calling activity's onResult and
 * onResultError switch on that tag to pick the response. Every value is sent as a string made by
 * concatenating with an empty string. The payer and author ids come from the user id stored in
 * AppPreferences.
 */
package com.garritia.mcollege.ui.activity.order;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class OrderRequest extends ApiClient {

    public OrderRequest(Object tag) {
        super(tag);
    }

    public void createOrder(int payType, int orderTypeId,int orderType, double amount, int videoId) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderTypeId", "" + orderTypeId);
        param.put("payerId", "" + AppPreferences.getInstance().getUserIdLong());
        param.put("orderType", "" + orderType);
        param.put("payType", "" + payType);
        // videoId is sent only for orderType 1; other order types leave the key out.
        if(orderType==1){//单集购买
            param.put("videoId",""+videoId);
        }
        // The cast drops the fractional part, so 990.0 is sent as 990 and 12.7 as 12.
        param.put("amount", "" + (int) amount);

        param.put("appType", "" + 1);

        this.request(service.createOrder(param), R.id.post_create_order);
    }

    public void fetchAuthorAccount() {
        Map<String, Object> param = new HashMap<>();
        param.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());

        this.request(service.getAuthorAccount(param), R.id.get_author_account);
    }


    public void fetchSystemConfig(){
        Map<String, Object> param = new HashMap<>();
        // Both config keys travel in one comma-separated value; VIPPayActivity reads the
        // notes_to_buy and vip_price_time entries from the reply.
        param.put("program","notes_to_buy,vip_price_time");

        this.request(service.getSystemConfig(param), R.id.get_system_config);
    }

    /**
     * 提现
     */
    public void cashOut(double amount) {
        Map<String, Object> param = new HashMap<>();
        param.put("transferType", "" + 1);
        param.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        // Scales by 100 and rounds to the nearest whole number, so 12.34 is sent as 1234.
        param.put("amount", "" + Math.round(100.0 * amount));
        this.request(service.cashOut(param), R.id.post_cash_out);
    }

    public void loadOrderList(int num, long pageTime) {
        Map<String, Object> param = new HashMap<>();
        param.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        param.put("pageNum", "" + num);
        param.put("pageTime", "" + pageTime);
        this.request(service.getMyOrderList(param), R.id.get_my_order_list);
    }


}
