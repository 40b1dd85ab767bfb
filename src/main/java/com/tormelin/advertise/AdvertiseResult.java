/*
 * Base ad result. By default release does nothing and isExpired returns false, so the cache keeps
 * it until it is removed or trimmed.
 */
package com.tormelin.advertise;

/**
 * 广告加载结果基类
 */
public class AdvertiseResult extends AdvertiseInfo {

    public void release() {

    }

    public boolean isExpired() {
        return false;
    }
}
