package com.tormelin.bookread;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tormelin.bookread";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "abroad";
}
