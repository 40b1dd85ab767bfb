/*
 * Reads one MulityWMLInfo record field by field in wire order, mostly strings, with prices, status
 * and flags read as numbers.
 */
package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.MulityWMLInfo;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.reader.net.read.NetReader;

public class MulityWMLInfo_Parser extends AbsProtocolParser<MulityWMLInfo> {

    @Override
    public void parse(NetReader netReader, MulityWMLInfo item) {
        item.autoID = netReader.readString();
        item.name = netReader.readString();
        item.value = netReader.readString();
        item.discount = netReader.readString();
        item.href = netReader.readString();
        item.coin = netReader.readInt();
        item.origin_Coin = netReader.readInt();
        item.subTitle = netReader.readString();
        item.trackPosition = netReader.readString();
        item.batchBuyStatus = netReader.readInt();
        item.btnTextFirstLine = netReader.readString();
        item.btnTextSecondText = netReader.readString();
        item.chargeUrl = netReader.readString();
        // The two flags have different widths: isDefault is a single byte where only 1 means true,
        // while isHot is a full int kept as is.
        item.isDefault = netReader.readByte() == 1;
        item.isHot = netReader.readInt();
    }
}
