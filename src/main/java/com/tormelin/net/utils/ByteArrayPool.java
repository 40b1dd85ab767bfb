/*
 * Holds returned byte arrays for reuse under a byte limit, keeping the same arrays in two lists:
 * return order for eviction and length order for lookup. getBuffer takes the smallest fit or
 * allocates a new array, and returnBuffer files an array and then evicts the oldest ones past the
 * limit; both methods lock the pool.
 */
package com.tormelin.net.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {

    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    /**
     * Shared pool capped at 10 KiB of held arrays.
     */
    static ByteArrayPool sharedPool = new ByteArrayPool(10 * 1024);

    private List<byte[]> lruBuffers = new LinkedList<byte[]>();

    private List<byte[]> sizeSortedBuffers = new ArrayList<byte[]>(64);

    /**
     * Total length of the pooled arrays, kept equal to the sum over either list.
     */
    private int currentSize = 0;

    private final int sizeLimit;

    private ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    // Drops the oldest buffers until the pool fits its size limit.
    private void trimToSize() {
        while (currentSize > sizeLimit) {
            byte[] buffer = lruBuffers.remove(0);
            // List removal matches arrays by identity, since arrays use Object equality.
            sizeSortedBuffers.remove(buffer);
            currentSize -= buffer.length;
        }
    }

    public byte[] getBuffer(int len) {
        synchronized (this) {

            int size = sizeSortedBuffers.size();
            for (int i = 0; i < size; i++) {
                byte[] buf = sizeSortedBuffers.get(i);
                // Ascending order makes the first match the smallest that fits; it may be longer
                // than len and still holds its old data.
                if (buf.length >= len) {
                    currentSize -= buf.length;
                    sizeSortedBuffers.remove(i);
                    lruBuffers.remove(buf);
                    return buf;
                }
            }
            return new byte[len];
        }
    }

    public void returnBuffer(byte[] buffer) {
        synchronized (this) {
            synchronized (this) {
                if (buffer == null || buffer.length > sizeLimit) {
                    return;
                }

                lruBuffers.add(buffer);

                // A negative result encodes the insertion point as -pos - 1, so inserting there
                // keeps the list sorted.
                int pos = Collections.binarySearch(sizeSortedBuffers, buffer, SIZE_COMPARATOR);
                if (pos < 0) {
                    pos = -pos - 1;
                }
                sizeSortedBuffers.add(pos, buffer);
                currentSize += buffer.length;
                trimToSize();
            }
        }
    }

    public static ByteArrayPool getInstance() {
        return sharedPool;
    }
}
