package com.tormelin.unit.frame;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tormelin.unit.frame";
    public static final String BUILD_TYPE = "release";
}
