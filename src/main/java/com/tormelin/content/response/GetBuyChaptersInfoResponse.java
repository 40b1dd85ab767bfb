package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.reader.net.read.NetReader;
import java.io.Serializable;
import java.util.ArrayList;

public class GetBuyChaptersInfoResponse extends BaseNdData {
    public ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> adItems;
    public ArrayList<Long> items;

    /**
     * Header, then int 1 and a record: int count and the bought chapter ids (long), int count and per
     * ad-unlocked chapter a record {int chapterId, byte bInvalid}.
     */
    @Override
    public void parseData(byte[] data) {
        NetReader reader = new NetReader(data);
        if (reader.parse() && reader.readInt() > 0) {
            reader.pushRecord();
            int count = reader.readInt();
            items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                items.add(reader.readLong());
            }
            count = reader.readInt();
            adItems = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                BuyChapterFromAd item = new BuyChapterFromAd();
                reader.pushRecord();
                item.chapterId = reader.readInt();
                item.bInvalid = reader.readByte() == 1;
                reader.popRecord();
                adItems.add(item);
            }
            reader.popRecord();
        }
        resultState = reader.getStatusCode();
        errMsg = reader.getErrorMessage();
    }

    public static class BuyChapterFromAd implements Serializable {
        public boolean bInvalid;
        public int chapterId;
    }
}
