package com.tormelin.bookread.lib.readfile;

import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.IChapter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a chapter's UTF-8 text file paragraph by paragraph; a paragraph is one line. Locations
 * are byte offsets into the file. After the text come the appendix paragraphs (chapter-end
 * items), one location each, so the reader's size is the file length plus their count.
 */
public class TXTReader implements LineReader, IChapter, Closeable {

    /** A paragraph that is not in the file: its kind, its text and what it shows. */
    public static class ParagraphStyle {
        public final int type;
        public final String text;
        public final Object payload;

        public ParagraphStyle(int type, String text, Object payload) {
            this.type = type;
            this.text = text;
            this.payload = payload;
        }
    }

    private final String filePath;
    private byte[] bytes;
    /** Start offsets of the lines in the file, ascending. */
    private int[] lineStarts;
    private int textStart;
    private long cursor;
    /** Whether the whole file was read; if not, the next call reads it again. */
    private boolean loaded;
    private List<ParagraphStyle> appendixStyles = new ArrayList<>();

    public TXTReader(String filePath, long cursor) {
        this.filePath = filePath;
        this.cursor = Math.max(0, cursor);
    }

    /** Reads the file into memory; reading calls it when needed. */
    public synchronized void prepare() {
        if (bytes != null && loaded) {
            return;
        }
        File file = new File(filePath);
        byte[] data = new byte[0];
        try (InputStream in = new FileInputStream(file)) {
            data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    data = Arrays.copyOf(data, read);
                    break;
                }
                read += n;
            }
            loaded = true;
        } catch (IOException e) {
            Log.d(e);
            data = new byte[0];
            loaded = false;
        }
        bytes = data;
        // a UTF-8 byte order mark is not text
        textStart = data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb
                && (data[2] & 0xff) == 0xbf ? 3 : 0;
        int count = 1;
        for (int i = textStart; i < data.length; i++) {
            if (data[i] == '\n' && i + 1 < data.length) {
                count++;
            }
        }
        lineStarts = new int[count];
        lineStarts[0] = textStart;
        int k = 1;
        for (int i = textStart; i < data.length && k < count; i++) {
            if (data[i] == '\n' && i + 1 < data.length) {
                lineStarts[k++] = i + 1;
            }
        }
        cursor = Math.min(Math.max(cursor, textStart), bytes.length + appendixStyles.size());
    }

    public void setAppendixStyles(List<ParagraphStyle> styles) {
        appendixStyles = styles == null ? new ArrayList<ParagraphStyle>() : new ArrayList<>(styles);
    }

    public String getFileName() {
        return filePath;
    }

    @Override
    public BookChapterInfo getChapterInfo() {
        return null;
    }

    /** The length of the file plus one location for each appendix paragraph. */
    public long getSize() {
        prepare();
        return bytes.length + appendixStyles.size();
    }

    @Override
    public long getLocation() {
        return cursor;
    }

    public void seek(long location, boolean fromStart) {
        prepare();
        long target = fromStart ? location : cursor + location;
        cursor = Math.max(textStart, Math.min(target, getSize()));
    }

    /** The ordinal of the paragraph holding the location. */
    public int getParagraphIndex(long location) {
        prepare();
        if (location >= bytes.length) {
            return lineStarts.length + (int) (location - bytes.length);
        }
        int i = Arrays.binarySearch(lineStarts, (int) location);
        return i >= 0 ? i : Math.max(0, -i - 2);
    }

    /** Reads the paragraph at the current location and moves past it; null at the end. */
    public ParagraghData readParagraph() {
        prepare();
        ParagraghData data = new ParagraghData();
        data.position = cursor;
        data.index = getParagraphIndex(cursor);
        if (cursor < bytes.length) {
            int start = (int) cursor;
            int end = lineEnd(start);
            int textEnd = end;
            if (textEnd > start && bytes[textEnd - 1] == '\r') {
                textEnd--;
            }
            data.setContent(new String(bytes, start, textEnd - start, StandardCharsets.UTF_8));
            cursor = end < bytes.length ? end + 1 : end;
            return data;
        }
        int k = (int) (cursor - bytes.length);
        if (k < appendixStyles.size()) {
            ParagraphStyle style = appendixStyles.get(k);
            data.setType(style.type);
            data.setContent(style.text);
            data.payload = style.payload;
            cursor++;
            return data;
        }
        return null;
    }

    public void moveToNextParagraph() {
        prepare();
        if (cursor < bytes.length) {
            int end = lineEnd((int) cursor);
            cursor = end < bytes.length ? end + 1 : end;
        } else if (cursor < getSize()) {
            cursor++;
        }
    }

    /**
     * Moves to the start of the paragraph before the location; from inside a paragraph, to the
     * start of that paragraph.
     */
    public void moveToPrevParagraph() {
        prepare();
        if (cursor > bytes.length) {
            cursor--;
            return;
        }
        int i = (int) cursor - 1;
        if (i >= textStart && i < bytes.length && bytes[i] == '\n') {
            i--;
        }
        while (i >= textStart && bytes[i] != '\n') {
            i--;
        }
        cursor = Math.max(textStart, i + 1);
    }

    private int lineEnd(int start) {
        int i = start;
        while (i < bytes.length && bytes[i] != '\n') {
            i++;
        }
        return i;
    }

    @Override
    public void close() {
        bytes = null;
        lineStarts = null;
    }
}
