/*
 * Exposes a BaseRandomAccessFile as both an InputStream and a DataInput, so one object can be
 * handed to stream-based readers and to typed binary readers. Each read, seek and length call goes
 * straight to the wrapped file, so all of them share its position: interleaving stream reads with
 * seek moves both views together. The ownsFile flag decides who closes the file. An instance
 * opened from a path closes it, while one given an existing file leaves it open for the caller.
 */
package com.tormelin.bookread.lib.readfile;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;

public class RandomAccessFileInputStream extends InputStream implements DataInput {

    private BaseRandomAccessFile file;

    /**
     * Set only by the path constructor; while false, close leaves the shared file open.
     */
    private boolean ownsFile;

    /**
     * The caller keeps ownership of the file, so ownsFile stays false and closing this stream does
     * not close it.
     */
    public RandomAccessFileInputStream(BaseRandomAccessFile file) {
        this.file = file;
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    @Override
    public void readFully(byte[] byteBuffer) throws IOException {
        file.readFully(byteBuffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return file.read(buffer, byteOffset, byteCount);
    }

    @Override
    public void readFully(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        file.readFully(buffer, byteOffset, byteCount);
    }

    public RandomAccessFileInputStream(String path) throws IOException {
        file = new BaseRandomAccessFile(path, "r");
        // Marks the file as created here, so close will release it.
        ownsFile = true;
    }

    @Override
    public void close() throws IOException {
        if (ownsFile) {
            file.close();
        }
    }

    @Override
    public int read(byte[] byteBuffer) throws IOException {
        return file.read(byteBuffer);
    }

    public long getLength() throws IOException {
        return file.length();
    }

    /**
     * Moves the position used by every read method, the InputStream ones as well as the DataInput
     * ones.
     */
    public void seek(long position) throws IOException {
        file.seek(position);
    }

    @Override
    public boolean readBoolean() throws IOException {
        return file.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return file.readByte();
    }

    @Override
    public char readChar() throws IOException {
        return file.readChar();
    }

    @Override
    public double readDouble() throws IOException {
        return file.readDouble();
    }

    @Override
    public float readFloat() throws IOException {
        return file.readFloat();
    }

    @Override
    public int readInt() throws IOException {
        return file.readInt();
    }

    @Override
    public String readLine() throws IOException {
        return file.readLine();
    }

    @Override
    public long readLong() throws IOException {
        return file.readLong();
    }

    @Override
    public short readShort() throws IOException {
        return file.readShort();
    }

    @Override
    public String readUTF() throws IOException {
        return file.readUTF();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        return file.readUnsignedByte();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return file.readUnsignedShort();
    }

    @Override
    public int skipBytes(int offset) throws IOException {
        return file.skipBytes(offset);
    }
}
