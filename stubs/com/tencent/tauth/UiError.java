package com.tencent.tauth;

/**
 * Stand-in for UiError of the Tencent QQ open SDK, which no registry serves. Plain stand-in for an
 * outside service: the error handed to IUiListener.onError.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
