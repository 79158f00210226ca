/*
 * Declares one Retrofit POST call that sends a caller-built body to create a bug record, emitting
 * the parsed reply as an Observable.
 */
package com.drarotor.library.net.retrofit.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import com.drarotor.library.net.retrofit.bean.InfoResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BugService {
    /**
     * 新增一条Bug记录
     */
    @POST("bug/createBugRecord")
    Observable<InfoResult<Object>> createBugRecord(@Body RequestBody requestBody);
}
