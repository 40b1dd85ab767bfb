package com.tormelin.content.response.parser;

import com.tormelin.reader.net.read.NetReader;

/**
 * Reads one element as a record of its own.
 */
public class ProtocolSingleParser<T> implements ProtocolParser<T> {
    private final ProtocolParser<T> parser;

    public ProtocolSingleParser(ProtocolParser<T> parser) {
        this.parser = parser;
    }

    @Override
    public void parse(NetReader netReader, T item) {
        netReader.pushRecord();
        parser.parse(netReader, item);
        netReader.popRecord();
    }
}
