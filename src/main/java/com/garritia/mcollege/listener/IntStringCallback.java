/*
 * Single-method callback that delivers an int position and a String id together.
 */
package com.garritia.mcollege.listener;

/**
 * 整数与字符串结果回调
 */
public interface IntStringCallback {
    void onResult(int position, String id);
}
