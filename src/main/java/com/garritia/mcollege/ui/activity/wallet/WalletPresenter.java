/*
 * Sends the wallet screen's three author-account requests: load the account, change the settlement
 * type and update one identity field. Each builds a parameter map with the stored author id and
 * calls request with a distinct R.id. The owner object uses that R.id to tell the replies apart in
 * its result callbacks.
 */
package com.garritia.mcollege.ui.activity.wallet;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包
 */
public class WalletPresenter extends ApiClient {

    /**
     * Results come back to the given object tagged with the R.id passed to request.
     * MyWalletActivity passes itself and handles them in onResult and onResultError.
     */
    public WalletPresenter(Object object) {
        super(object);
    }

    /**
     * 获取作者帐户信息
     */
    public void loadAccount() {
        Map params = new HashMap<>();
        // Here the author id is sent as a string, while the other two requests send it as a Long.
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.getAuthorAccount(params), R.id.get_author_account);
    }

    /**
     * 修改结算方式
     */
    public void updateSettlementType(int settlementType) {
        Map<String, Object> params = new HashMap<>();
        params.put("settlementType", settlementType);
        // settlementType is the picker index, so 0 stands for "手动结算".
        params.put("authorId", AppPreferences.getInstance().getUserIdLong());
        request(service.updateAuthorAccount(params), R.id.patch_update_author_account);
    }

    /**
     * 修改作者信息
     */
    public void updateAuthorInfo(String info, int type) {
        Map<String, Object> params = new HashMap<>();
        // 1 sends idCard and 2 sends realName. Any other value sends bankAccount, so only one
        // field is changed per call.
        if(type == 1) {
            params.put("idCard", info);
        } else if (type == 2) {
            params.put("realName", info);
        }else {
            params.put("bankAccount", info);
        }
        params.put("authorId", AppPreferences.getInstance().getUserIdLong());
        // Both the ID and the name updates share this tag, and the activity uses editingIdCard to
        // tell them apart.
        request(service.updateAuthor(params), R.id.patch_update_author);
    }
}
