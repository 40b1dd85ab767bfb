package com.tormelin.bookread.text.readfile;

import android.content.Context;

import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.textpanel.TXTtypeset;

/**
 * A book recommended at the end of a chapter (paragraph type 12). It is shown as the chapter-end
 * push widget: the recommendation's title and button text; a tap reports the click and opens the
 * recommended book through the push's href.
 */
public class ChapterEndRecommendBookParagraph extends ChapterEndTextLinkParagraph {

    public ChapterEndRecommendBookParagraph(Context context, StringBuffer text, EndChapterPushDto pushDto,
                                            TXTtypeset ts) {
        super(context, text, pushDto, ts);
    }

    /** Shares the view holder and the push with the source, as the text-link paragraph does. */
    public ChapterEndRecommendBookParagraph(ChapterEndRecommendBookParagraph m) {
        super(m);
    }
}
