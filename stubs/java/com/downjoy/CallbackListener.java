/* Stand-in for the Downjoy SDK's result callback (the SDK is not served by any registry). */
package com.downjoy;

public interface CallbackListener<T> {
    void callback(int status, T data);
}
