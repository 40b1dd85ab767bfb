package com.tormelin.net.utils;

import java.io.File;

public class FileUtil {
    /**
     * Makes the parent folder of path; with overwrite an existing file is deleted first.
     */
    public static void prepareFile(String path, boolean overwrite) {
        if (path == null || path.isEmpty()) return;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (overwrite && file.exists()) file.delete();
    }
}
