package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import java.io.Serializable;
import java.util.ArrayList;

public class GetBuyChaptersInfoResponse extends BaseNdData {
    public ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> adItems;
    public ArrayList<Long> items;

    public static class BuyChapterFromAd implements Serializable {
        public boolean bInvalid;
        public int chapterId;
    }
}
