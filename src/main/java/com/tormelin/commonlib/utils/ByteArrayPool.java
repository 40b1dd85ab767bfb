package com.tormelin.commonlib.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Reuses byte arrays while keeping their total length at or below sizeLimit, which is 10240 bytes
 * for the shared pool.
 */
public class ByteArrayPool {

    protected static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    static ByteArrayPool sharedPool = new ByteArrayPool(10240);

    /** The buffer pool, arranged both by last use and by buffer size */
    private List<byte[]> recentBuffers = new LinkedList<>();
    /**
     * Holds the same arrays as recentBuffers, sorted by ascending length so getBuffer finds the
     * smallest fit first.
     */
    private List<byte[]> sortedBuffers = new ArrayList<>(64);

    /** The total size of the buffers in the pool */
    private int currentSize = 0;

    /**
     * The maximum aggregate size of the buffers in the pool. Old buffers are
     * discarded to stay under this limit.
     */
    private final int sizeLimit;

    private ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Evicts the least recently returned buffers first.
     */
    private synchronized void trimToSize() {
        while (currentSize > sizeLimit) {
            byte[] buffer = recentBuffers.remove(0);
            sortedBuffers.remove(buffer);
            currentSize -= buffer.length;
        }
    }

    /**
     * The returned array may be longer than len and may still hold old data.
     */
    public synchronized byte[] getBuffer(int len) {
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buf = sortedBuffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sortedBuffers.remove(i);
                recentBuffers.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuffer(byte[] buf) {
        // An array larger than the whole limit is dropped rather than evicting everything.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        recentBuffers.add(buf);
        int pos = Collections.binarySearch(sortedBuffers, buf, sizeComparator);
        if (pos < 0) {
            // binarySearch returns -(insertion point) - 1 when there is no equal length, so -3
            // maps to index 2.
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
    }

    public static ByteArrayPool getInstance() {
        return sharedPool;
    }

}
