/*
 * Base for requests that run an RxJava Observable on the IO scheduler. The emitted value or the
 * error is sent as a Message, on the main thread, to the subscriber registered through
 * MessageDispatcher. Subclasses supply the base URL, and the constructor uses it to fetch the
 * shared Retrofit.
 */
package com.drarotor.library.net.base;

import io.reactivex.Observable;

import com.blankj.utilcode.util.LogUtils;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.ErrorHandler;

import io.reactivex.functions.Consumer;

import retrofit2.Retrofit;

public abstract class BaseRetrofitRequest extends MessageDispatcher {

    protected abstract String getBaseUrl();

    protected Retrofit retrofit;

    public BaseRetrofitRequest(Object subscriber) {
        super(subscriber);
        // getBaseUrl is called from this superclass constructor, before subclass fields are
        // initialised, so it must not depend on them.
        retrofit = RetrofitClient.getInstance().getRetrofit(getBaseUrl());
    }

    public <T> T createService(final Class<T> service) {
        return retrofit.create(service);
    }

    public void request(Observable observable, final int what) {
        request(observable, null, what);
    }

    /**
     * Success and failure use the same what code, so the receiver tells them apart by the type of
     * msg.obj. Each emitted item sends one message. The subscription is not kept, so clear only
     * stops delivery; it does not stop the request.
     */
    public <T> void request(Observable observable, final ErrorHandler<T> handler, final int what) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object o) throws Exception {
                        sendMessage(what, o);
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.w(throwable,null,"");

                        if (handler != null) {
                            // A null result from the handler means it declined, and the raw
                            // Throwable is sent instead.
                            if (handler.handleError(throwable) != null) {
                                sendMessage(what, handler.handleError(throwable));
                                return;
                            }
                        }
                        sendMessage(what, throwable);

                    }
                });
    }
}
