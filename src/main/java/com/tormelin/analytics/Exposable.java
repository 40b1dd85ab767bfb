/*
 * Implemented by things that can report their own exposure.
 */
package com.tormelin.analytics;

public interface Exposable {
    void expose();
}
