package com.tormelin.content.response.parser;

import com.tormelin.reader.net.read.NetReader;

import java.util.ArrayList;

/**
 * Reads a count, then that many elements, each a record of its own.
 */
public class ProtocolArrayParser<T> {
    private final AbsProtocolParser<T> parser;

    public ProtocolArrayParser(ProtocolParser<T> parser) {
        this.parser = (AbsProtocolParser<T>) parser;
    }

    public ArrayList<T> parse(NetReader netReader) {
        int count = netReader.readInt();
        ArrayList<T> list = new ArrayList<>(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            T item = parser.newItem();
            netReader.pushRecord();
            parser.parse(netReader, item);
            netReader.popRecord();
            list.add(item);
        }
        return list;
    }
}
