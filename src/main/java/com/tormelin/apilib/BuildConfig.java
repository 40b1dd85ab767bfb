package com.tormelin.apilib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tormelin.apilib";
  public static final String BUILD_TYPE = "release";
}
