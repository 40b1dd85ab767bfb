package com.fenberen.provider;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenberen.provider";
  public static final String BUILD_TYPE = "release";
}
