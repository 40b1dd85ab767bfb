package com.tormelin;

/**
 * An activity that tells whether it is in the foreground.
 */
public interface ActivityState {
    boolean isActive();
}
