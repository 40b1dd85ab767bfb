package com.tormelin.bookread.book;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The "info" file kept beside a downloaded book's chapter files: a properties file naming the
 * site the book came from (siteId). A missing or unreadable file gives an empty book.
 */
public class Book {

    private String siteId = "";

    public static Book load(File infoFile) {
        Book book = new Book();
        if (infoFile == null || !infoFile.isFile()) {
            return book;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(infoFile)) {
            properties.load(in);
            book.siteId = properties.getProperty("siteId", "");
        } catch (Exception ignored) {
            // an unreadable info file leaves the book empty
        }
        return book;
    }

    public static Book fromFile(File infoFile) {
        return load(infoFile);
    }

    public String getSiteId() {
        return siteId;
    }
}
