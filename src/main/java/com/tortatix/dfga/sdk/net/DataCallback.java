/*
 * Callback that receives a single result value of type T.
 */
package com.tortatix.dfga.sdk.net;

public interface DataCallback<T> {
    void onResult(T data);
}
