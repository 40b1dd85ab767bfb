package com.tormelin.commonlib.utils;

/**
 * File copies and streams: the helpers of {@link IoUtils} under this name.
 */
public class FileUtils extends IoUtils {
}
