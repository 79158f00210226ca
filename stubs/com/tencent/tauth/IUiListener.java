package com.tencent.tauth;

/**
 * Stand-in for IUiListener of the Tencent QQ open SDK, which no registry serves. Plain stand-in for
 * an outside service: the stand-in Tencent only ever calls onError or onCancel.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
