/*
 * Provides one long value, the advertise time, to whoever holds an implementation.
 */
package com.tormelin.welfare.common;

public interface IAdvertiseInterface {
    long getAdvertiseTime();
}
