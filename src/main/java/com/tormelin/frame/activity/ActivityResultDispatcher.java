package com.tormelin.frame.activity;

/**
 * The reading screen's holder for activity-result handling.
 */
public class ActivityResultDispatcher {
}
