package com.tormelin.bookread.lib.readfile;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/** The random-access file that RandomAccessFileInputStream reads through. */
public class BaseRandomAccessFile extends RandomAccessFile {

    public BaseRandomAccessFile(String path, String mode) throws FileNotFoundException {
        super(path, mode);
    }
}
