/*
 * Estimator that walks the outer manager's activity stack from index activityCount - 1 down to
 * zero and returns the first activity the filter accepts, or null when activityCount is zero or
 * nothing matches.
 */
package com.tormelin.common;

import android.app.Activity;

class ActivityManager$2 extends ActivityManager.Estimator<Activity> {
  final ActivityManager outer;
  final ActivityManager.ActivityFilter filter;

  ActivityManager$2(final ActivityManager owner, final ActivityManager.ActivityFilter filter) {
    owner.super();
    this.outer = owner;
    this.filter = filter;
  }

  @Override
  public Activity estimate() {
    if (outer.activityCount > 0)
      for (int i = outer.activityCount - 1;; i--) {
        if (i < 0)
          return null; 
        Activity activity = (Activity)ActivityManager.activityStack.get(i);
        if (this.filter.accept(activity))
          return activity; 
      }  
    return null;
  }
}
