package com.drarotor.library.net.retrofit.bean;

/**
 * Envelope of every API response: {"success":..,"code":..,"errmsg":..,"data":..}.
 */
public class InfoResult<T> {
    private boolean success;
    private String code;
    private String errmsg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
