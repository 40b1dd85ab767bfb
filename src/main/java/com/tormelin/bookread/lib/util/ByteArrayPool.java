/*
 * Recycles byte arrays up to a total of 10240 bytes, with every method synchronized on the shared
 * instance. Each pooled array sits in two lists at once: one in release order for eviction, one
 * sorted by length for lookup. currentSize tracks the bytes held in both.
 */
package com.tormelin.bookread.lib.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
    private List<byte[]> lruBuffers = new LinkedList<byte[]>();
    private List<byte[]> sizeSortedBuffers = new ArrayList<byte[]>(64);

    /**
     * Subtracting lengths cannot overflow, because array lengths are never negative.
     */
    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };
    private int currentSize = 0;
    static ByteArrayPool INSTANCE = new ByteArrayPool(10240);
    private final int sizeLimit;

    private ByteArrayPool(int sizeLimit){
        this.sizeLimit = sizeLimit;
    }

    /**
     * Evicts the earliest released arrays first. For example, holding 6000 and then 5000 bytes
     * gives 11000, which is above 10240, so the 6000-byte array is dropped.
     */
    private synchronized void trimToSizeLimit(){
        while(currentSize > sizeLimit){
            byte[] rem = lruBuffers.remove(0);
            sizeSortedBuffers.remove(rem);
            currentSize -= rem.length;
        }
    }

    /**
     * Scans the sorted list in ascending order, so it hands out the smallest pooled array at least
     * len long. That array may be longer than requested, so callers must track their own length.
     * With no fit, a new exact-size array is allocated.
     */
    public synchronized byte[] obtain(int len){
        for(int i = 0; i < sizeSortedBuffers.size(); i++){
            byte[] buf = sizeSortedBuffers.get(i);
            if(buf.length >= len){
                currentSize -= buf.length;
                sizeSortedBuffers.remove(i);
                lruBuffers.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void release(byte[] buffer){
        // An array larger than the whole limit is never pooled.
        if(buffer == null || buffer.length > sizeLimit)
            return;

        lruBuffers.add(buffer);
        int pos = Collections.binarySearch(sizeSortedBuffers, buffer, SIZE_COMPARATOR);

        // A negative result encodes the insertion point as -(point)-1. Equal lengths return a
        // found index, and the new array is inserted there.
        if(pos < 0)
            pos = -pos -1;

        sizeSortedBuffers.add(pos, buffer);
        currentSize += buffer.length;
        trimToSizeLimit();
    }

    public static ByteArrayPool getInstance(){
        return INSTANCE;
    }
}
