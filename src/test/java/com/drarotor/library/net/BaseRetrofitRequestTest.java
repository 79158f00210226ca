/*
 * Checks under Robolectric, against a local HttpServer, that BaseRetrofitRequest hands each answer
 * to the activity that asked for it. Before each test the server starts on a free port, and its
 * address goes into ItemRequest.baseUrl. ResultActivity builds an ItemRequest, which calls
 * TestService.item with tag 7, and keeps the Message its handleMessage receives. The load helper
 * waits for that Message, checks that its what is 7 and returns its obj: an InfoResult on success,
 * otherwise the exception the test casts it to.
 */
package com.drarotor.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.drarotor.library.net.base.BaseRetrofitRequest;
import com.drarotor.library.net.retrofit.bean.DataResultException;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.ui.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.HttpException;
import retrofit2.http.GET;
import retrofit2.http.Path;

@RunWith(RobolectricTestRunner.class)
public class BaseRetrofitRequestTest {
    interface TestService {
        @GET("item/{name}")
        Observable<InfoResult<Map<String, Object>>> item(@Path("name") String name);
    }

    public static class ResultActivity extends BaseActivity {
        Message last;

        void load(String name) {
            request(new ItemRequest(this)).load(name);
        }

        @Override
        protected void handleMessage(Message msg) {
            last = msg;
        }
    }

    /**
     * baseUrl is static because ResultActivity creates the request itself and has no way to pass
     * it the address; startServer sets it before each test.
     */
    static class ItemRequest extends BaseRetrofitRequest {
        static String baseUrl;

        ItemRequest(Object subscriber) {
            super(subscriber);
        }

        @Override
        protected String getBaseUrl() {
            return baseUrl;
        }

        void load(String name) {
            request(createService(TestService.class).item(name), 7);
        }
    }

    private HttpServer server;

    /**
     * External storage is mounted once, before any activity of the class is built.
     */
    @org.junit.BeforeClass
    public static void mountStorage() {
        com.garritia.mcollege.host.AppHost.mountStorage();
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The name is the path after /v2/item/. "broken" gets status 500. "text" gets code 1001
        // with a plain string as data. Any other name, e.g. book, gets code 1000 with data
        // {"name":"book"}.
        server.createContext("/v2/item/", exchange -> {
            String name = exchange.getRequestURI().getPath().replace("/v2/item/", "");
            int status = 200;
            String body;
            if (name.equals("broken")) {
                status = 500;
                body = "{}";
            } else if (name.equals("text")) {
                body = "{\"code\":\"1001\",\"errmsg\":\"\",\"data\":\"no such item\"}";
            } else {
                body = "{\"code\":\"1000\",\"errmsg\":\"\",\"data\":{\"name\":\"" + name + "\"}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is that of the UTF-8 bytes, not of the string's characters.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The trailing slash keeps item/{name} under /v2/, so item("book") requests /v2/item/book.
        ItemRequest.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object load(String name) throws InterruptedException {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        activity.load(name);
        // Each pass idles the main looper so that a posted answer can reach handleMessage; 200
        // passes of 25 ms give about five seconds.
        for (int i = 0; i < 200 && activity.last == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, activity.last.what);
        return activity.last.obj;
    }

    @Test
    public void resultReachesTheScreenThatMadeTheRequest() throws Exception {
        InfoResult<?> result = (InfoResult<?>) load("book");
        assertTrue(result.isSuccess());
        assertEquals("book", ((Map<?, ?>) result.getData()).get("name"));
    }

    @Test
    public void httpErrorReachesTheScreenAsThrowable() throws Exception {
        assertEquals(500, ((HttpException) load("broken")).code());
    }

    @Test
    public void plainStringDataBecomesDataResultException() throws Exception {
        DataResultException e = (DataResultException) load("text");
        assertEquals("no such item", e.getMsg());
        assertEquals("1001", e.getCode());
    }
}
