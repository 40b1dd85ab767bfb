package com.fenberen.pay.google;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenberen.pay.google";
  public static final String BUILD_TYPE = "release";
}
