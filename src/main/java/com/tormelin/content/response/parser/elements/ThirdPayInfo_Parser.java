/*
 * Reads one ThirdPayInfo record in wire order: strings, one int code and a float minimum amount.
 */
package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.reader.net.read.NetReader;

public class ThirdPayInfo_Parser extends AbsProtocolParser<ThirdPayInfo> {

    @Override
    public void parse(NetReader netReader, ThirdPayInfo item) {
        item.imgUrl = netReader.readString();
        item.pmId = netReader.readString();
        item.code = netReader.readInt();
        // Read as a float, so this is the one four-byte non-integer slot in the record.
        item.minMoney = netReader.readFloat();
        item.tip = netReader.readString();
        item.imgUrlBlack = netReader.readString();
        item.thirdPaymentUrl = netReader.readString();
    }
}
