package com.drarotor.library.net.base;

import a.a.l;

import com.blankj.utilcode.util.k;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.ErrorHandler;

import io.reactivex.functions.Consumer;

import retrofit2.Retrofit;

public abstract class BaseRetrofitRequest extends MessageDispatcher {

    protected abstract String getBaseUrl();

    protected Retrofit retrofit;

    public BaseRetrofitRequest(Object subscriber) {
        super(subscriber);
        retrofit = RetrofitClient.getInstance().getRetrofit(getBaseUrl());
    }

    public <T> T createService(final Class<T> service) {
        return retrofit.create(service);
    }

    public void request(l observable, final int what) {
        request(observable, null, what);
    }

    public <T> void request(l observable, final ErrorHandler<T> handler, final int what) {
        observable.subscribeOn(((a.a.i.a_2) null).b())
                .observeOn(((a.a.a.b.a_2) null).a())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object o) throws Exception {
                        sendMessage(what, o);
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        k.c(throwable,null,"");

                        if (handler != null) {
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
