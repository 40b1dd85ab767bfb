package com.tormelin.content.response.parser;

import com.tormelin.reader.net.read.NetReader;

/**
 * Fills one element from the reader, reading its fields in wire order.
 */
public interface ProtocolParser<T> {
    void parse(NetReader netReader, T item);
}
