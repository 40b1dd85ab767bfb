package com.tormelin.frame.activity;

/**
 * The reading screen's holder for the dialogs it shows.
 */
public class ActivityDialogHelper {
}
