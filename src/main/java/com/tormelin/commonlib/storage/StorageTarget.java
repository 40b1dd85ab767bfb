/*
 * Pairs an absolute path with whether it existed when the target was built; getPath and
 * getFilePath return the same path.
 */
package com.tormelin.commonlib.storage;

import android.text.TextUtils;

import java.io.File;

public class StorageTarget {
    public String path;

    public boolean exists;

    public StorageTarget(String extendTargetPath, boolean isExtendTargetExist) {
        this.exists = isExtendTargetExist;
        this.path = extendTargetPath;
    }

    /**
     * True only if the path existed at construction, is non-empty, and File.canWrite still agrees
     * now.
     */
    public boolean isWritable() {
        boolean writable = false;

        if (this.exists && !TextUtils.isEmpty(this.path)) {
            File checkFile = new File(this.path);
            writable = checkFile.canWrite();
        }

        return writable;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }
}
