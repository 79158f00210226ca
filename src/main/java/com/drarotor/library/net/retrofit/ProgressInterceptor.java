/*
 * Wraps every response body in a ProgressResponseBody keyed by the full request URL. A listener
 * stored under that URL in listenersByUrl is then told how many bytes have been read. The map is
 * static, so registrations are shared by every client, and its weak references let listeners be
 * garbage-collected.
 */
package com.drarotor.library.net.retrofit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ProgressInterceptor implements Interceptor {


    static final Map<String, WeakReference<ProgressListener>> listenersByUrl = new HashMap<>();

    public ProgressInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The wrapping happens after proceed, so progress covers reading the response, not sending
        // the request. The key includes the query string, so registrations must match the URL
        // exactly.
        Response response = chain.proceed(request);
        final String key = request.url().toString();
        ResponseBody responseBody = response.body();
        return response.newBuilder()
                .body(new ProgressResponseBody(key, responseBody))
                .build();
    }


}
