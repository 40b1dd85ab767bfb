package com.tormelin.net.poxy;

/**
 * A request handle that also gives the data it brought back, once there is some.
 */
public interface IHttpCall<T> extends IRequestCall {
    T getData();
}
