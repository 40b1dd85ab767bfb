/*
 * Estimator that returns the activity on top of ActivityManager's shared activityStack, or null
 * when the stack is missing or empty.
 */
package com.tormelin.common;

import android.app.Activity;

class ActivityManager$1 extends ActivityManager.Estimator {
  final ActivityManager outer;

  ActivityManager$1(final ActivityManager owner, ActivityManager enclosing) {
    enclosing.super();
    outer = owner;
  }

  @Override
  public Activity estimate() {
    return (ActivityManager.activityStack != null && !ActivityManager.activityStack.isEmpty()) ? (Activity) ActivityManager.activityStack.peek() : null;
  }
}
