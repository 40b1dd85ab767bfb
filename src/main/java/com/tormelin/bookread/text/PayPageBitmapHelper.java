/*
 * Lays out one chapter page that ends with a payment paragraph. It reads the chapter from its
 * start, keeps the non-blank paragraphs and requires the last one to be a PayInfoParagraph;
 * otherwise the page keeps only its title. The payment paragraph is laid out to get a height
 * limit, body paragraphs fill the page up to that limit, and the payment paragraph is appended
 * last. Any Throwable is reported with the page's chapter info instead of being thrown.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Paint;

import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.PageTxtReader;
import com.tormelin.bookread.text.readfile.PayInfoParagraph;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.text.warehouse.PageBitmapWareHouse;

import java.util.ArrayList;
import java.util.List;

public class PayPageBitmapHelper {

    public static void paginateWithPayInfo(Context context, PageBitmap t, PageTxtReader pageTxtReader, TXTtypeset typeset, Paint mPaint, float startY) {

        try {
            // The page always starts at chapter offset 0, whatever position the reader was at.
            pageTxtReader.seek(0, true);

            t.setStartOffset(0);

            List<TXTParagraph> paragraphs = new ArrayList<TXTParagraph>();

            TXTParagraph upperTitle = TXTParagraph.createTitle(new StringBuffer(t.chapterInfo.chapterName), typeset);

            // contentY becomes the y just below the title, which is placed at startY plus the
            // title's top space.
            float contentY = t.layoutParagraphOnce(upperTitle, startY + TXTParagraph.getTitleTopSpace(), mPaint);

            t.addParagraph(upperTitle);

            TXTParagraph p;
            // Reads until create2 returns null. A whitespace-only paragraph hits continue, which
            // re-tests p != null and reads the next one, so it is dropped.
            do {
                p = TXTParagraph.create2(pageTxtReader, typeset,
                        SettingContent.getInstance(), pageTxtReader.getFileName(),
                        "", 0, -1, context);

                if (p == null) {
                    break;
                }
                if (StringUtil.isEmpty(p.getData().toString().trim())) {
                    continue;
                }

                paragraphs.add(p);
            } while (p != null);

            int len = paragraphs.size();

            // An empty chapter, or one not ending in a payment paragraph, leaves the title as the
            // only paragraph and the page's limits unchanged.
            if (len == 0) {
                return;
            }
            // 最后一段须为支付段落
            if (!(paragraphs.get(len - 1) instanceof PayInfoParagraph)) {
                return;
            }

            PayInfoParagraph view = (PayInfoParagraph) paragraphs.get(len - 1);

            // Laying out the payment paragraph below the title gives getHeight2, which temporarily
            // replaces the page's max content height.
            t.layoutParagraphOnce(view, contentY, mPaint);

            int maxContentY = (int) view.getHeight2();
            int oriMaxContentY = t.getMaxContentY();

            t.setMaxContentY(maxContentY);
            t.setStartY(startY);
            // 填充正文段落，直至达到最大内容高度
            if (maxContentY > 0) {
                for (int i = 0; i < len - 1; i++) {
                    TXTParagraph p1 = paragraphs.get(i);
                    contentY = t.layoutParagraphOnce(p1, contentY, mPaint);
                    t.addParagraph(p1);
                    // The paragraph that crosses the limit is still added. With a limit of 800 and
                    // contentY 760, a paragraph ending at 820 is kept and the loop stops.
                    if (contentY >= maxContentY) {
                        break;
                    }
                }
            }

            // Draw height and max content height go back to the original limit once the body is
            // placed.
            t.setDrawHeight(oriMaxContentY);
            t.addParagraph(view);

            t.setMaxContentY(oriMaxContentY);
        } catch (Throwable e) {
            PageBitmapWareHouse.reportPrepareError(e, t.getChapterInfo());
        }
    }

}
