/*
 * Receives each report string that UnitReport forwards.
 */
package com.tormelin.analytics;

/**
 * 单位埋点上报接口，供外部实现
 */
public interface UnitSaInterface {
    void report(String content);
}
