package com.tormelin.frame.activity;

/**
 * A task run after a view or panel goes away; one instance is kept so that a pending post can be
 * cancelled when the view shows again.
 */
public abstract class DismissTask implements Runnable {
}
