package com.drarotor.library.net.retrofit.bean;

/**
 * What the response converter returns when the envelope's data is not a JSON object or array, or is
 * an alert: the raw data text and the envelope's code.
 */
public class DataResultException extends RuntimeException {
    private final String msg;
    private final String code;

    public DataResultException(String msg, String code) {
        super(msg);
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}
