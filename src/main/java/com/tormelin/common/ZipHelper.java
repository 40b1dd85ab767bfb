package com.tormelin.common;

import com.tormelin.commonlib.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded chapter archive. A chapter zip holds the chapter text (one entry, e.g.
 * "3.txt"); it is written beside the zip under the zip's name with the entry's extension
 * ("/download/Book/Ch1.zip" gives "/download/Book/Ch1.txt", the name
 * ChapterUtils.getCachedChapterPath looks for), and the zip is deleted.
 */
public final class ZipHelper {

    private ZipHelper() {
    }

    /**
     * @param zipPath     the zip, relative to the storage root or absolute
     * @param chapterName preferred entry (its name without extension); otherwise the first file
     * @return the absolute path of the unpacked chapter file
     * @throws IOException when the zip cannot be read or holds no file
     */
    public static String unzip(String zipPath, String chapterName) throws IOException {
        File zip = resolve(zipPath);
        if (zip == null || !zip.isFile()) {
            throw new IOException("no chapter zip at " + zipPath);
        }
        String target;
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = pickEntry(zipFile, chapterName);
            if (entry == null) {
                throw new IOException("empty chapter zip " + zip);
            }
            String name = entry.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot >= 0 && name.indexOf('/', dot) < 0 ? name.substring(dot) : ".txt";
            String base = zip.getAbsolutePath();
            target = (base.endsWith(".zip") ? base.substring(0, base.length() - 4) : base) + ext;
            File out = new File(target);
            File tmp = new File(target + ".part");
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = zipFile.getInputStream(entry);
                 OutputStream os = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            }
            if (out.exists() && !out.delete() || !tmp.renameTo(out)) {
                tmp.delete();
                throw new IOException("cannot write " + out);
            }
        }
        zip.delete();
        return target;
    }

    private static File resolve(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (file.isAbsolute() && file.exists()) {
            return file;
        }
        String abs = StorageUtils.getAbsolutePath(path);
        return abs == null || abs.isEmpty() ? file : new File(abs);
    }

    private static ZipEntry pickEntry(ZipFile zipFile, String chapterName) {
        ZipEntry first = null;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            if (first == null) {
                first = entry;
            }
            String name = new File(entry.getName()).getName();
            int dot = name.lastIndexOf('.');
            String stem = dot > 0 ? name.substring(0, dot) : name;
            if (chapterName != null && !chapterName.isEmpty() && stem.equals(chapterName)) {
                return entry;
            }
        }
        return first;
    }
}
