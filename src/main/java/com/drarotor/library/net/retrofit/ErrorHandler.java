/*
 * Lets a request turn a failure into a value that is delivered in place of the Throwable;
 * returning null keeps the Throwable.
 */
package com.drarotor.library.net.retrofit;

/**
 * 异常处理拦截
 *
 */

public interface ErrorHandler<T> {
    T handleError(Throwable e);
}
