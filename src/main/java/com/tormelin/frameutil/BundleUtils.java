package com.tormelin.frameutil;

/**
 * Adds no members; every method comes from com.tormelin.reader.utils.BundleUtils.
 */
public class BundleUtils extends com.tormelin.reader.utils.BundleUtils {

}
