/*
 * Builds a notification builder whose channel id is the app's package name.
 */
package com.tormelin.commonlib;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {
  public static NotificationCompat.Builder createBuilder(Context context) {
      return new NotificationCompat.Builder(context, context.getPackageName());
  }
}
