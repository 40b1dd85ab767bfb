/*
 * Reads one ChargeItemOther record: the ids and pay type come as ints and the text fields as
 * strings, in a fixed order that must match the wire layout. It is also used for CardInfo's
 * allItemIdList.
 */
package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.ChargeItemOther;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.reader.net.read.NetReader;

public class ChargeItemOther_Parser extends AbsProtocolParser<ChargeItemOther> {
    @Override
    public void parse(NetReader netReader, ChargeItemOther item) {
        item.id = netReader.readInt();
        item.code = netReader.readInt();
        item.itemId = netReader.readString();
        item.shopPayType = netReader.readInt();
        item.extStr = netReader.readString();
        item.percentage = netReader.readString();
        item.tipStr = netReader.readString();
    }
}
