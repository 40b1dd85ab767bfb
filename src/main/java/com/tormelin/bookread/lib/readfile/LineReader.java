package com.tormelin.bookread.lib.readfile;

/**
 * A reader that walks a text file and knows where it stands in it (a byte offset).
 */
public interface LineReader {
    long getLocation();
}
