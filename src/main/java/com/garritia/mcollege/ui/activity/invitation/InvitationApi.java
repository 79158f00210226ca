/*
 * Requests a share QR code for the current user. It sends a single data field of the form
 * lastAuthorId=<stored user id>, and the reply is tagged with create_wechat_qrcode.
 */
package com.garritia.mcollege.ui.activity.invitation;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class InvitationApi extends ApiClient {
    public InvitationApi(Object caller) {
        super(caller);
    }

    public void requestShareQrCode() {
        Map<String, Object> values = new HashMap<>();

        values.put("data", "lastAuthorId=" + AppPreferences.getInstance().getUserIdLong());

        request(service.createWechatQRCode(values), R.id.create_wechat_qrcode);
    }
}
