package com.tormelin.commonlib.read;

import java.io.Serializable;

/**
 * What opening the reader needs: the chapter file or the book and chapter to fetch, where in the
 * chapter to start, and where the open came from.
 */
public class ReadData implements Serializable {
    /** A chapter text file to open directly, or null to fetch the chapter. */
    public String absolutePath;
    public String bookId;
    public String chapterId;
    public String chapterName;
    public int chapterIndex;
    /** Byte offset in the chapter to start at. */
    public long sectOffset;
    /** Where the open came from (a source code the reader reports). */
    public int source;
    /** The task the reading time counts towards, if any. */
    public String directionalTask;
    /** Whether the open comes from the reading history. */
    public boolean historyFlag;
}
