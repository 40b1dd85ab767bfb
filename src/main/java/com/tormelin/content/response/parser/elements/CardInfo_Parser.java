/*
 * Fills a Response_3708.CardInfo from the stream by reading each field in a fixed wire order, so
 * every read must match the server's layout. Two nested lists are decoded in place through array
 * parsers from ProtocolParserFactory, which the loop shares with the other element parsers.
 */
package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.ChargeItemOther;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.content.response.parser.ProtocolParserFactory;
import com.tormelin.reader.net.read.NetReader;

public class CardInfo_Parser extends AbsProtocolParser<Response_3708.CardInfo> {

    @Override
    public void parse(NetReader netReader, Response_3708.CardInfo item) {
        // Each read moves the reader forward, so inserting, dropping or reordering a line shifts
        // every later field and corrupts the rest of the record.
        item.cardId = netReader.readLong();
        item.title = netReader.readString();
        item.shopItemId = netReader.readInt();
        item.itemId = netReader.readString();
        item.total = netReader.readInt();
        item.totalOrgin = netReader.readInt();
        item.atOnceGetMoney = netReader.readInt();
        item.atOnceGetGift = netReader.readInt();
        item.atOnceGetGiftOrgin = netReader.readInt();
        item.extPercent = netReader.readString();
        item.finalMonthGetGift = netReader.readInt();
        item.finalMonthGetGiftOrgin = netReader.readInt();
        // Only a byte of exactly 1 gives true; 0 or any other value gives false. The same rule
        // holds for isTla and needExpose.
        item.hasBuy = netReader.readByte() == 1;
        item.colorStyle = netReader.readInt();
        item.canSignDays = netReader.readInt();
        item.actLeftTime = netReader.readInt();
        // The factory resolves this to an ExtCardReward_Parser class in the elements package,
        // found from the simple name alone; if that class is absent, parsing stops with a
        // RuntimeException.
        item.extCardRewards = ProtocolParserFactory.createArrayParser(Response_3708.ExtCardReward.class).parse(netReader);
        item.isTla = netReader.readByte() == 1;
        // Decoded by ChargeItemOther_Parser through the factory's array wrapper, read at this
        // exact point between isTla and code.
        item.allItemIdList = ProtocolParserFactory.createArrayParser(ChargeItemOther.class).parse(netReader);
        item.code = netReader.readInt();
        item.trackPosition = netReader.readString();
        item.price = netReader.readInt();
        item.remark = netReader.readString();
        item.totalStr = netReader.readString();
        item.totalOrginStr = netReader.readString();
        item.atOnceGetMoneyStr = netReader.readString();
        item.atOnceGetGiftStr = netReader.readString();
        item.atOnceGetGiftOrginStr = netReader.readString();
        item.finalMonthGetGiftStr = netReader.readString();
        item.finalMonthGetGiftOrginStr = netReader.readString();
        item.needExpose = netReader.readByte() == 1;
        item.costKey = netReader.readString();
        item.sensorsData = netReader.readString();
        item.eleSensorsData = netReader.readString();
        item.rechargeSensorsData = netReader.readString();
        item.customData = netReader.readString();
        item.sendId = netReader.readString();
        item.cornerMark = netReader.readString();
        item.atOnceGetFreeCard = netReader.readInt();
        item.finalMonthGetFreeCard = netReader.readInt();
        item.totalFreeCardStr = netReader.readString();
        item.originalTitle = netReader.readString();
        // This is the only float in the record, so it must stay a float read to keep the stream
        // aligned.
        item.originalTitleFloat = netReader.readFloat();
        item.cardValidityType = netReader.readInt();

    }
}
