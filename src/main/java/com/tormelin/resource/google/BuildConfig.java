package com.tormelin.resource.google;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.tormelin.resource.google";
  public static final String BUILD_TYPE = "release";
}
