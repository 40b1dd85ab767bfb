package com.tormelin.monitor.gt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tormelin.monitor.gt";
  public static final String BUILD_TYPE = "release";
}
