package com.tormelin.content.response.parser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that keeps at most MAX_COUNT entries, dropping the least recently used.
 */
public class CountLinkHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final int MAX_COUNT = 64;

    public CountLinkHashMap() {
        super(16, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > MAX_COUNT;
    }
}
