/*
 * Calls the library's BugService.createBugRecord directly, after logging in the account with phone
 * 13800000002. The call goes through an anonymous BaseRetrofitRequest whose base URL is
 * ApiUrls.getApiRoot(). The MessageCallback keeps the one Message it receives so the test thread
 * can wait for it. The last bug record stored by the server, read through Replies.stored, must
 * hold the posted JSON and the author id 2.
 */
package com.garritia.mcollege.jobs.web;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.base.BaseRetrofitRequest;
import com.drarotor.library.net.base.MessageCallback;
import com.drarotor.library.net.retrofit.api.BugService;
import com.drarotor.library.net.retrofit.bean.DataResultException;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.jobs.money.Replies;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The library's bug report call BugService.createBugRecord, which no screen of the app makes. */
@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void aBugReportIsPostedAsItsBodyAndKeptByTheServer() throws Exception {
        AppHost.login("13800000002");
        // A one-element array lets the anonymous callback hand its Message out, since it can only
        // capture effectively final locals.
        final Message[] reply = new Message[1];
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                reply[0] = msg;
            }
        };
        // A request of the library's own kind creates the service through RetrofitClient.
        BaseRetrofitRequest request = new BaseRetrofitRequest(callback) {
            @Override
            protected String getBaseUrl() {
                return ApiUrls.getApiRoot();
            }
        };
        String record = "{\"page\":\"VideoDetailActivity\",\"error\":\"java.lang.NullPointerException\"}";
        // The record is sent unchanged as a JSON body, with 1 as the request's code.
        request.request(request.createService(BugService.class)
                .createBugRecord(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), record)), 1);
        AppHost.waitUntil(() -> reply[0] != null);

        // The library hands the server's plain-text answer on this way.
        assertEquals("success", ((DataResultException) reply[0].obj).getMsg());
        List<JsonObject> bugs = Replies.stored("bugs");
        // The newest stored record is this one, so records left by earlier tests do not matter.
        JsonObject kept = bugs.get(bugs.size() - 1);
        // Comparing the JSON element's string form to the sent text means the server kept the
        // record as the same object, with keys in order and no added whitespace.
        assertEquals(record, kept.get("record").toString());
        // The record is tied to the logged-in account, which has id 2 here.
        assertEquals(2, kept.get("authorId").getAsInt());
    }
}
