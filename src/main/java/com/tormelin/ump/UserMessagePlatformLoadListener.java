/*
 * Receives a load result: onLoaded with a granted flag, otherwise onError.
 */
package com.tormelin.ump;

public interface UserMessagePlatformLoadListener {
    void onLoaded(boolean granted);


    void onError();
}
