/*
 * Ties the ApiService endpoint declarations to a request base: the constructor passes its tag up
 * and then builds the service, and getBaseUrl supplies ApiUrls' root.
 */
package com.garritia.mcollege.api;

import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.base.BaseRetrofitRequest;

public class ApiClient extends BaseRetrofitRequest {

    /**
     * 接口服务
     */
    protected ApiService service;

    public ApiClient(Object tag) {
        super(tag);
        service = createService(ApiService.class);
    }

    @Override
    protected String getBaseUrl() {
        return ApiUrls.getApiRoot();
    }
}
