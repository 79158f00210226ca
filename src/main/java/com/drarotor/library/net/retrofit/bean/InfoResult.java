/*
 * Response envelope holding code, errmsg and a typed data payload; isSuccess compares the code
 * with the single success value.
 */
package com.drarotor.library.net.retrofit.bean;

/**
 * Envelope of every API response: {"code":..,"errmsg":..,"data":..}; code "1000" is success.
 */
public class InfoResult<T> {
    private static final String SUCCESS_CODE = "1000";
    private String code;
    private String errmsg;
    private T data;

    public boolean isSuccess() {
        // The constant is the receiver, so a null code gives false instead of throwing.
        return SUCCESS_CODE.equals(code);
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
