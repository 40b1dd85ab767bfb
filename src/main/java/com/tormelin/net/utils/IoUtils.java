package com.tormelin.net.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IoUtils {
    public static byte[] readFileBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
