/*
 * Reads a file in read-only mode through java.io.RandomAccessFile and adds positioning helpers and
 * fixed-width integer reads. Instances come only from open, which returns null instead of throwing
 * when the file cannot be opened, so callers must check the result. Every read advances the single
 * file pointer that getPosition, seek and isAtEnd work on. After close the file field is null, so
 * no other method should be called on a closed reader.
 */
package com.tormelin.bookread.lib.readfile;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileReader implements Closeable {
    protected static final String TAG = "RandomFileReader";

    private String filePath;
    private RandomAccessFile file = null;

    private RandomFileReader(String filepath) throws FileNotFoundException {
        filePath = filepath;
        file = new RandomAccessFile(filepath, "r");
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            // Clearing the field makes a second close do nothing.
            file = null;
        }
    }

    public final int read(byte[] byteBuffer) throws IOException {
        // May fill fewer than byteBuffer.length bytes and returns -1 at end of file; use readFully
        // when the whole buffer is needed.
        return this.file.read(byteBuffer, 0, byteBuffer.length);
    }

    public final void readInto(byte[] byteBuffer, int byteOffset, int byteCount) throws IOException {
        this.file.readFully(byteBuffer, byteOffset, byteCount);
    }

    public final int readInt() throws IOException {
        // Reads exactly four bytes, throwing EOFException if fewer remain, and decodes them with
        // BitConverter rather than RandomAccessFile.readInt, so the byte order is whatever
        // BitConverter applies for the -1 argument.
        byte[] array = new byte[4];
        this.file.readFully(array);
        return BitConverter.toInt(array, -1);
    }

    public final long readLong() throws IOException {
        byte[] array = new byte[8];
        this.file.readFully(array);
        return BitConverter.toLong(array, -1);
    }

    public final short readShort() throws IOException {
        byte[] array = new byte[2];
        this.file.readFully(array);
        return BitConverter.toShort(array, -1);
    }

    public final int read(byte[] byteBuffer, int byteOffset, int byteCount) throws IOException {
        return this.file.read(byteBuffer, byteOffset, byteCount);
    }

    public final int read() throws IOException {
        return this.file.read();
    }

    public static RandomFileReader open(String filepath) {
        try {
            return new RandomFileReader(filepath);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public boolean isAtEnd() throws IOException {
        // True once the pointer reaches or passes the length; for a 10-byte file, position 10
        // counts as the end.
        return this.file.getFilePointer() >= getLength();
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getPosition() throws IOException {
        return this.file.getFilePointer();
    }

    /**
     * Returns -1 on failure, which seekIfValid skips because it ignores negative positions, so the
     * two can save and restore a position without exception handling.
     */
    public long tellSafely() {
        try {
            return getPosition();
        } catch (IOException ioe) {
            return -1;
        }
    }

    public long getLength() throws IOException {
        return this.file.length();
    }

    public final boolean readBoolean() throws IOException {
        return this.file.readBoolean();
    }

    public final int readUnsignedByte() throws IOException {
        return this.file.readUnsignedByte();
    }

    public void seek(long position) throws IOException {
        this.file.seek(position);
    }


    public void setLength(long newLength) throws IOException {
        this.file.setLength(newLength);
    }

    public void seekIfValid(long position) {
        if (position >= 0) {
            try {
                seek(position);
            } catch (IOException e) {
            }
        }
    }

    public final int skipBytes(int offset) throws IOException {
        return this.file.skipBytes(offset);
    }

    public final byte readByte() throws IOException {
        return this.file.readByte();
    }

    public final void readFully(byte[] byteBuffer) throws IOException {
        readInto(byteBuffer, 0, byteBuffer.length);
    }
}
