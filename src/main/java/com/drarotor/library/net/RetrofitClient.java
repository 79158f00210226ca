/*
 * Holds one process-wide OkHttpClient, built on first use, and one Retrofit per base URL on top of
 * it, each with Gson conversion and RxJava2 call adapters. The client logs full bodies through
 * LogUtils and uses a disk cache when a directory can be found. It also applies the TLS and
 * interceptor fields if they are set. Those fields are read only when the client is built, so they
 * must be set before the first getRetrofit call; later changes do not reach the cached client.
 */
package com.drarotor.library.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.blankj.utilcode.util.LogUtils;
import com.drarotor.library.net.retrofit.GsonConverterFactory;
import com.drarotor.library.net.retrofit.ProgressInterceptor;
import com.drarotor.library.utils.ApplicationContextProvider;

import java.io.File;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    static RetrofitClient instance;

    //存放不同BaseUrl的Retrofit
    Map<String, Retrofit> retrofitCache = new HashMap<>();

    OkHttpClient okHttpClient;

    private RetrofitClient() {
    }

    SSLSocketFactory sslSocketFactory;
    X509TrustManager trustManager;
    Interceptor networkInterceptor;
    Interceptor interceptor;

    /**
     * The second null check inside the lock stops a thread that waited on the lock from creating a
     * second instance.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build one client, and one Retrofit per URL,
     * rather than several.
     */
    public synchronized Retrofit getRetrofit(String baseUrl) {
        if (okHttpClient == null) {
            okHttpClient = createOkHttpClient();
        }
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofitCache.get(baseUrl) == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitCache.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public void setInterceptors(Interceptor interceptor, Interceptor networkInterceptor) {
        this.interceptor = interceptor;
        this.networkInterceptor = networkInterceptor;
    }

    private OkHttpClient createOkHttpClient() {
        // Messages shaped like a JSON object (non-empty, starting with "{" and ending with "}")
        // are pretty-printed with LogUtils.json. Other non-empty messages, including JSON arrays,
        // go to LogUtils.d, and empty messages are dropped.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (!TextUtils.isEmpty(message) && message.startsWith("{") && message.endsWith("}")) {
                    LogUtils.json(message);
                } else if (!TextUtils.isEmpty(message)) {
                    LogUtils.d(new Object[]{message});
                }
            }
        });
        //Log信息拦截器
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);//这里可以选择拦截级别
        //设置缓存路径
        File httpCacheDirectory = null;
        // If the context provider or the storage lookup throws, the exception is logged and the
        // client is built without a cache.
        try {
            httpCacheDirectory = getDiskCacheDir(ApplicationContextProvider.getInstance().getContext(), "Retrofit-Cache");
        } catch (Exception e) {
            LogUtils.w(e,null,"");
        }
        //设置缓存 10M
        Cache cache = null;
        // Proxy.NO_PROXY bypasses system proxy settings. The cache size is 10 * 1024 * 1024 =
        // 10,485,760 bytes; when no directory was found, the null cache disables caching.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .addNetworkInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cache(httpCacheDirectory != null ? new Cache(httpCacheDirectory, 10 * 1024 * 1024) : cache)
                ;
        // trustManager is passed with the factory, so both fields need to be set together.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        if (networkInterceptor != null) {
            builder.addNetworkInterceptor(networkInterceptor);
        }
        // Application interceptors run in the order they are added, so ProgressInterceptor wraps
        // whatever response the custom interceptor returns. The logging network interceptor
        // likewise runs before the custom network interceptor.
        builder.addInterceptor(new ProgressInterceptor());
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    /**
     * Uses the app's external cache directory when external storage is mounted or not removable,
     * falling back to the internal one if that is null. Otherwise it uses the internal directory,
     * and returns null if that is missing. Missing directories are created, but the result of
     * mkdirs is not checked.
     */
    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getApplicationContext().getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = context.getApplicationContext().getCacheDir();
            }
            cachePath = externalCacheDir.getPath();
        } else {
            File externalCacheDir = context.getApplicationContext().getCacheDir();
            if (externalCacheDir == null) {
                return null;
            }
            cachePath = externalCacheDir.getPath();
        }
        File file;
        // With a cache path "/cache" and name "Retrofit-Cache" the result is
        // "/cache/Retrofit-Cache"; an empty name uses the cache path itself.
        if (TextUtils.isEmpty(uniqueName)) {
            file = new File(cachePath);
        } else {
            file = new File(cachePath + File.separator + uniqueName);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

}
