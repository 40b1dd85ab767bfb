package com.tormelin.commonlib.storage;

/**
 * Paths of cache files under the app's storage folder ({@link StorageUtils}): for writing (folders
 * made, a place with room found) or for reading a file that should be there.
 */
public class CacheStorage {

    /** Where to write the cache file of this relative path. */
    public static String getPath(String relativePath) {
        return StorageUtils.getWritablePath(relativePath);
    }

    public static String getCachePath(String relativePath) {
        return getPath(relativePath);
    }

    public static String getFullPath(String relativePath) {
        return getPath(relativePath);
    }

    /** Where the file of this relative path is, without making anything. */
    public static String getAbsolutePath(String relativePath) {
        return StorageUtils.getAbsolutePath(relativePath);
    }

    public static String getChapterPath(String fileName) {
        return getAbsolutePath(fileName);
    }

    public static String getFilePath(String fileKey) {
        return getAbsolutePath(fileKey);
    }
}
