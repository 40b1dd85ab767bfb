package com.tormelin.common.data;

import com.tormelin.bookread.text.OnlineHanderObject;
import com.tormelin.content.response.ContentResponse;

import java.util.ArrayList;

/** What the buy-one-chapter prompt shows: the locked chapter and the batch offers beside it. */
public class ChapterBuyTipData {
    public ContentResponse.PandaChapterInfoForBinary chapter;
    public int chapterIndex;
    /** The reader's pending open of this chapter, resumed once it is bought. */
    public OnlineHanderObject object;
    public boolean isReaded;
    public ArrayList<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList;
}
