/*
 * Lays out the pages of a reading view for one chapter at a time, reading paragraphs from a
 * chapter file and measuring them into pooled PageView objects. buildNextPage fills a page
 * downward, starting after the previous page's last paragraph or at a file offset.
 * buildPreviousPage fills a page upward, ending just before the current page's first paragraph: it
 * collects paragraphs on a stack while moving backwards, then pops them in top-to-bottom order.
 * buildAdPage makes a page that holds one advertisement paragraph. setViewSize must run first,
 * because it stores the view size and creates the text panel that every paragraph read needs;
 * updateTextStyle keeps the shared paint in step with the font settings. Readers come from
 * readerProvider and go back to it in finally blocks, and the page-turn mode in ReadSettings
 * changes the margins, the indent line shift, title handling and the end-of-chapter checks.
 */
package com.tormelin.bookread.text.warehouse;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.app.AdUnitParser;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.readfile.ParagraphData;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.lib.util.TextUtil;
import com.tormelin.bookread.text.PreviewPageLayout;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.LineHeightParagraph;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.bookread.text.readfile.ReadFileReader;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.color.TypefaceManager;
import com.tormelin.bookread.text.textpanel.PageHeaderMetrics;
import com.tormelin.bookread.text.textpanel.PageInsets;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;
import com.tormelin.bookread.text.textpanel.TextPanelFactory;
import com.tormelin.bookread.text.textpanel.PageView;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.content.response.ReadPageInsertAdInfo;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class PageBuilder {
    public static final boolean DEBUG = false;
    /**
     * Offsets below zero are counted back from the end of the chapter file in buildPage, so with
     * fileSize 5000 this value starts layout at byte 4900.
     */
    public static final int INVALID_OFFSET = -100;

    /**
     * Created in setViewSize and recreated when the width changes; every TxtParagraph.read and
     * title paragraph is built against it.
     */
    TextPanel textTypeSet;

    /**
     * Shared measuring paint. updateTextStyle sets its text size and typeface, and every
     * measureParagraph call uses it.
     */
    Paint paint = new Paint();
    /**
     * Must be set before any page is built; openReader and releaseReader both go through it.
     */
    public ReaderCache readerProvider;//file reader provider
    /**
     * Written by setViewSize and read by obtainPage to size each page.
     */
    volatile int viewWidth;
    volatile int viewHeight;
    private Context context;

    /**
     * Incremented before use in obtainPage, so the first page gets id 1.
     */
    private int pageCounter=0;

    public PageBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns true when the given paragraph and everything after it in the reader holds no
     * non-empty normal paragraph, i.e. only special or empty paragraphs remain. In page-turn mode
     * 0 it is always false, and a null paragraph counts as true. It consumes paragraphs from the
     * reader, so the reader's position moves forward.
     */
    private boolean isSpecialParagraphRun(ParagraphData paragraph, ReadFileReader reader) {
        if (ReadSettings.getInstance().getPageTurnMode() == 0) {
            return false;
        }

        if (paragraph == null) {
            return true;
        }

        if (isSpecialParagraph(paragraph)) {
            if (reader == null) {
                return true;
            }

            // 后续段落只要有一个非空的普通段落就不是特殊段落结尾
            ParagraphData next = null;
            // A read error is printed and treated as a null paragraph, which ends the loop and
            // yields true; empty or special paragraphs keep the scan going.
            do {
                next = null;
                try {
                    next = reader.readParagraph();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (next != null && next.getLength() > 0 && !isSpecialParagraph(next)) {
                    return false;
                }
            } while (next != null && next.getText() != null);
            return true;
        }

        return false;
    }

    /**
     * The four type codes checked here are the ones this class treats as special.
     */
    private boolean isSpecialParagraph(ParagraphData paragraph) {
        return paragraph.type == 11
                || paragraph.type == 3
                || paragraph.type == 12
                || paragraph.type == 13;
    }

    private TxtParagraph createTitleParagraph(BookChapterInfo bookChapterInfo, TextPanel textTypeSet){
        String chapterTitle = bookChapterInfo.chapterName;
        return TxtParagraph.createTitle(new StringBuffer(chapterTitle), textTypeSet);
    }

    /**
     * Fills one page from lastPage's overflow, or from offset when there is no previous page, and
     * sets isFirstPage and isLastPage. On any error the page goes back to the pool and null is
     * returned; the reader is always handed back in the finally block.
     */
    private PageView buildPage(PageView lastPage, BookChapterInfo bookChapterInfo, long offset, boolean noTitle) {
        PageView page = obtainPage(bookChapterInfo);
        // Only a page with no predecessor, starting at offset 0 and allowed a title, is the
        // chapter's first page.
        boolean isFirstPage = lastPage == null && offset == 0 && !noTitle;
        page.isFirstPage = isFirstPage;
        ReadSettings settings = ReadSettings.getInstance();
        // 上一页
        LinkedList<TxtParagraph> pageParagraphs;

        // 顶部较小边距
        float height = getContentTop();
        // 当前页使用的高度
        page.setContentTop(height);

        // The same single text-size step is added in layoutPreviousPage, so pages built in either
        // direction start their first line at the same y.
        height += TxtParagraph.getTextSize();

        int maxHeight = page.getDrawHeight();

        // 接着上一页未显示完的段落继续排版
        if (!isFirstPage && lastPage != null) {
            // The do/while(false) runs exactly once.
            do {
                TxtParagraph lastLine = null;
                if ((pageParagraphs = lastPage.getParagraphs()).size() > 0) {
                    lastLine = pageParagraphs.getLast();
                }
                if (lastLine != null) {
                    int lastLineIndex = lastLine.getEndLine();
                    // An end line inside the range means the previous page cut this paragraph off,
                    // so its remaining lines open this page. An end line of -1 or the last line
                    // means the paragraph was shown in full.
                    if (lastLineIndex > -1 && lastLineIndex < lastLine.getLineCount() - 1) {
                        TxtParagraph overflowLastLineLine = TxtParagraph.copyOf(lastLine);
                        // With indent enabled the restart index is not advanced by one;
                        // layoutPreviousPage applies the matching +1 shift when it goes backwards.
                        overflowLastLineLine.setStartLine(isParagraphIndentEnabled() ? lastLineIndex : lastLineIndex + 1);
                        height = layoutParagraph(page, overflowLastLineLine, height, maxHeight);
                        // If the overflow alone fills the page, the method returns before any
                        // reader is opened.
                        if (height >= maxHeight) {
                            return page;
                        }

                        offset = overflowLastLineLine.getEnd();
                    }
                    else {
                        offset = lastLine.getEnd();
                    }
                }
            } while (false);
        }

        ReadFileReader readFileReader = null;
        try {
            readFileReader = openReader(bookChapterInfo);

            readFileReader.seek(offset, true);

            // A preview chapter is laid out in one go by PreviewPageLayout and counts as both the
            // first and the last page; the finally block still releases the reader.
            if (bookChapterInfo.hasPreview()) {
                PreviewPageLayout.layout(context, page, readFileReader, textTypeSet, paint, getContentTop());
                page.isLastPage = true;
                page.isFirstPage = true;
                return page;
            }

            int beginIndex = 0;
            // 第一页
            if (isFirstPage) {
                height = layoutParagraph(page, createTitleParagraph(bookChapterInfo,textTypeSet), height, maxHeight);
            }

            // Negative offsets such as INVALID_OFFSET are made relative to the chapter end, for
            // example -100 with fileSize 5000 gives 4900.
            if (offset < 0) {
                offset += bookChapterInfo.fileSize;
            }

            long size = readFileReader.getSize();
            long lastLocation = size - 1;

            // With no previous page, an offset at or past the last byte is pulled back 100 bytes
            // (size 5000, offset 4999 → 4900) so that some text remains to fill the page.
            if (offset >= lastLocation && lastPage == null) {
                offset = size - 100;
            }

            // 定位文件读写器进行读取
            readFileReader.seek(offset, true);

            // A saved offset can point into the middle of a paragraph, so up to 10 steps look for
            // the paragraph that contains it.
            if (lastPage == null && offset > 0) {
                // 找到offset所在的段落
                int rangeIdx = 0;
                long paragraphEnd = offset;
                // Each pass steps back when the last end is at or after offset and steps forward
                // otherwise, then takes start and end by moving to the next paragraph. A match
                // needs start ≤ offset < end, or the end at the last byte, and leaves the reader
                // at that paragraph's start.
                do {
                    if (paragraphEnd < offset) {
                        // 找到下一个段落
                        readFileReader.nextParagraph();
                    } else {
                        // 找到上一个段落
                        readFileReader.previousParagraph();
                    }

                    long paragraphStart = readFileReader.getLocation();

                    readFileReader.nextParagraph();
                    paragraphEnd = readFileReader.getLocation();

                    // offset在该段落内
                    if (offset >= paragraphStart && (offset < paragraphEnd || paragraphEnd == lastLocation)) {
                        // 回到该段落开头
                        readFileReader.previousParagraph();
                        break;
                    }
                } while (++rangeIdx < 10);

                // The containing paragraph is read whole and then started at the line holding
                // offset, so the page resumes where the saved position left off.
                TxtParagraph preOverflowLine = TxtParagraph.read(readFileReader,
                        textTypeSet, settings, readFileReader.getFileName(), bookChapterInfo.assistantPath, 0, -1, context);

                if (preOverflowLine != null) {
                    int lineIndex = preOverflowLine.findLineIndex(offset);

                    preOverflowLine.setStartLine(lineIndex);

                    height = layoutParagraph(page, preOverflowLine, height, maxHeight);

                    if (height >= maxHeight) {
                        return page;
                    }
                }
            }

            TxtParagraph newField = null;
            // Reads and lays out paragraphs until the height reaches maxHeight or the reader
            // returns null at the chapter end. beginIndex carries over only from paragraphs that
            // produced lines.
            while (height < maxHeight) {
                try {
                    newField = TxtParagraph.read(readFileReader,
                            textTypeSet, settings, readFileReader.getFileName(), bookChapterInfo.assistantPath, beginIndex, -1, context);
                    if (newField != null && newField.getLineCount() != 0) {
                        beginIndex = newField.getNextBeginIndex();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // Rethrown so that the outer catch releases the page and returns null.
                    throw e;
                }

                //下一章
                if (newField == null) {
                    break;
                }

                //下一段落
                height = layoutParagraph(page, newField, height, maxHeight);
            }

            // 判断本页是否为章节最后一页
            boolean fill = false;
            // Last-page decision: a null final read means the chapter ran out. A fully shown
            // paragraph leads to a look-ahead. A cut-off paragraph makes this the last page only
            // if it starts a run of special paragraphs.
            if (newField != null) {
                if (newField.isFullyLaidOut()) {
                    long loc;
                    ParagraphData next;
                    do {
                        loc = readFileReader.getLocation();

                        // Only empty-line mode 2 scans ahead past blank paragraphs; in other modes
                        // only the location check below applies.
                        if (ReadSettings.getInstance().getEmptyLineMode() != 2) {
                            break;
                        }

                        next = readFileReader.readParagraph();
                        if (next == null || next.getText() == null) {
                            break;
                        }

                        if (isSpecialParagraphRun(next, readFileReader)) {
                            fill = true;
                            break;
                        }
                    } while (TextUtil.isBlank(next.getText()));

                    if (!fill && loc >= lastLocation) {
                        fill = true;
                    }
                } else if (isSpecialParagraphRun(newField.getParagraphData(), readFileReader)) {
                    fill = true;
                }
            } else {
                fill = true;
            }
            page.isLastPage = fill;
        } catch (Throwable e) {
            ChapterPageManager.logError(e, bookChapterInfo);
            ObjectPoolCenter.getInstance(PageView.class).release(page);
            page = null;
        } finally {
            releaseReader(bookChapterInfo, readFileReader);
        }

        return page;
    }

    /**
     * Builds the page that ends right before startPage's first paragraph. It works backwards from
     * that paragraph's start, pushing whole or trimmed paragraphs until the available height is
     * used up, then lays them out from the top.
     */
    private PageView layoutPreviousPage(PageView startPage, BookChapterInfo bookChapterInfo, long nextChapterOffset) {
        ReadSettings settings = ReadSettings.getInstance();

        // 是否是当前章节第一页
        boolean isFirstPage = startPage == null || startPage.isFirstPage;
        TxtParagraph testFirstParagraph = null;
        if (!isFirstPage) {
            try {
                LinkedList<TxtParagraph> list = startPage.getParagraphs();
                if (list != null && !list.isEmpty()) {
                    testFirstParagraph = list.getFirst();
                }
            } catch (Throwable t) {
                ChapterPageManager.logError(t, bookChapterInfo);
            }
        }

        // 可以在列表内不翻的高度
        float height2 = startPage == null ? 0 : startPage.getDrawHeight() - TextPanelConfig.topMargin - TextPanelConfig.bottomMargin - PageHeaderMetrics.getInstance().getHeaderHeight();

        Stack<TxtParagraph> paragraphStack = new Stack<TxtParagraph>();
        int beginIndex;
        long offset;
        if (testFirstParagraph == null) {
            // In these cases the chapter's last page is found by laying out forward from 100 bytes
            // before the end. Up to five further pages are built, and each one replaced is
            // released. If five are not enough, the fifth is returned as it is.
            if (bookChapterInfo.hasPreview() || settings.getPageTurnMode() == 1 || isFirstPage) {
                // 从章节末尾附近开始向后排版，直到章节最后一页
                PageView page = buildPage(null, bookChapterInfo, INVALID_OFFSET, false);
                PageView nextPage;
                for (int i = 0; page != null && !page.isLastPage && i < 5; i++, page = nextPage) {
                    nextPage = buildNextPage(page, bookChapterInfo, 0);
                    ObjectPoolCenter.getInstance(PageView.class).release(page);
                }
                return page;
            }
            // -1 marks "read backwards from the end of the file" and becomes size-1 once the
            // reader is open.
            beginIndex = 0;
            offset = -1;
        } else {
            beginIndex = testFirstParagraph.getBeginIndex();
            offset = testFirstParagraph.getStart();
            // 当前页第一个段落从中间行开始时，上一页显示它前面的行
            int overflowLineIndex = testFirstParagraph.getStartLine();
            // The current page starts inside this paragraph, so its earlier lines belong at the
            // bottom of the previous page.
            if (overflowLineIndex > 0 && overflowLineIndex < testFirstParagraph.getLineCount()) {
                TxtParagraph overflowLines = TxtParagraph.copyOf(testFirstParagraph);
                // 是否显示缩进
                if (isParagraphIndentEnabled()) {
                    overflowLineIndex++;
                }

                float lineHeight = getParagraphHeight(overflowLines);

                overflowLines.setEndLine(overflowLineIndex - 1);
                // n lines take n*lineHeight plus n-1 gaps: for index 3, lineHeight 40 and
                // lineSpace 10, that is 3*40+2*10 = 140.
                float overflowHeight = settings.getLineSpace() * (overflowLineIndex - 1) + (overflowLineIndex) * lineHeight;

                if (overflowHeight > height2) {
                    int remainLineCount = (int) ((height2 + settings.getLineSpace()) / ((settings.getLineSpace() + lineHeight)));
                    overflowLines.setStartLine(overflowLineIndex - remainLineCount);
                    height2 = 0;
                } else {
                    // The whole head of the paragraph fits, so it shows from its first line and
                    // leaves room for one paragraph gap.
                    overflowLines.setStartLine(-1);
                    height2 = height2 - overflowHeight - settings.getParagraphSpace();
                }
                paragraphStack.push(overflowLines);
            }
        }

        PageView resultToReturn = obtainPage(bookChapterInfo);
        // Skipped when there is no room left or the page already begins at the chapter start.
        if (height2 > 0 && offset != 0) {
            ReadFileReader readFileReader = null;
            try {
                readFileReader = openReader(bookChapterInfo);
                if (offset == -1) {
                    offset = readFileReader.getSize() - 1;
                }

                readFileReader.seek(offset, true);

                while (height2 - TxtParagraph.getTextSize() > 0 && offset != 0) {
                    // 定位到offset之前的段落
                    readFileReader.seek(offset, true);
                    readFileReader.previousParagraph();
                    while (readFileReader.getLocation() >= offset) {
                        readFileReader.previousParagraph();
                    }

                    TxtParagraph newField = TxtParagraph.read(readFileReader, textTypeSet,
                            settings, readFileReader.getFileName(), bookChapterInfo.assistantPath, beginIndex, offset, context);

                    if (newField == null) {
                        break;
                    }

                    offset = newField.getStart();
                    // In empty-line mode 2, zero-line paragraphs take no space, but offset still
                    // moves back past them.
                    if (newField.getLineCount() != 0 || ReadSettings.getInstance().getEmptyLineMode() != 2) {
                        float lineHeight = getParagraphHeight(newField);
                        // For example, 3 lines with lineHeight 40 and lineSpace 10 use 3*50-10 =
                        // 140.
                        float usedHeight = newField.getLineCount() == 0 ? 0 : newField.getLineCount() * (settings.getLineSpace() + lineHeight) - settings.getLineSpace();
                        if (usedHeight < height2) {
                            paragraphStack.push(newField);
                            height2 = height2 - usedHeight - settings.getParagraphSpace();
                        } else {
                            // A paragraph that does not fit keeps only its last lines, or is
                            // dropped if it has a single line; either way the backward scan ends.
                            if (newField.getLineCount() > 1) {
                                int remainLineCount = (int) ((height2 + settings.getLineSpace()) / ((settings
                                        .getLineSpace() + lineHeight)));

                                // Paragraphs with their own line height are trimmed by
                                // height2/lineHeight alone, without the line-space term.
                                if (newField instanceof LineHeightParagraph && ((LineHeightParagraph) newField).getLineHeight() > 0.0f) {
                                    remainLineCount = (int) (height2 / ((LineHeightParagraph) newField).getLineHeight());
                                }

                                if (remainLineCount > 0) {
                                    // 裁切前面的行
                                    newField.setStartLine(newField.getLineCount() - remainLineCount);
                                    newField.setEndLine(-1);
                                    paragraphStack.push(newField);
                                }

                            }
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                ChapterPageManager.logError(t, bookChapterInfo);
                ObjectPoolCenter.getInstance(PageView.class).release(resultToReturn);
                return null;
            } finally {
                releaseReader(bookChapterInfo, readFileReader);
            }
        }

        resultToReturn.isFirstPage = false;
        // 章节第一页需要考虑是否把标题入栈显示
        if (offset == 0) {
            TxtParagraph titleParagraph = createTitleParagraph(bookChapterInfo,textTypeSet);
            float contentHeight = resultToReturn.measureParagraph(titleParagraph, 0, paint);
            boolean showTitle = height2 + settings.getParagraphSpace() > contentHeight;
            // In page-turn mode 1 the backward result is discarded and the first page is rebuilt
            // forward from offset 0, with the title only when it fits.
            if (ReadSettings.getInstance().getPageTurnMode() == 1) {
                ObjectPoolCenter.getInstance(PageView.class).release(resultToReturn);
                return buildPage(null, bookChapterInfo, 0, !showTitle);
            }
            if (showTitle) {
                paragraphStack.push(titleParagraph);
                resultToReturn.isFirstPage = true;
            }
        }

        float y = getContentTop();
        resultToReturn.setContentTop(y);
        y += TxtParagraph.getTextSize();
        // The last paragraph pushed is the topmost one (the title or the earliest text), so
        // popping lays the page out from top to bottom.
        while (!paragraphStack.empty()) {
            TxtParagraph paragraph = paragraphStack.pop();

            y = resultToReturn.measureParagraph(paragraph, y, paint);
            resultToReturn.addParagraph(paragraph);
        }

        return resultToReturn;
    }

    /**
     * 向当前分页中布局一个段落
     */
    private float layoutParagraph(PageView pageBitmap, TxtParagraph paragraph, float startY, int maxPageHeight) {
        // Returns the new y, which may pass maxPageHeight; callers compare it themselves. Empty
        // paragraphs are skipped in empty-line mode 2, and a paragraph is added only if measuring
        // advanced y.
        if (paragraph.getLineCount() == 0 && ReadSettings.getInstance().getEmptyLineMode() == 2) {
            return startY;
        }

        float endY = pageBitmap.measureParagraph(paragraph, startY, paint);
        if (endY > startY) {
            pageBitmap.addParagraph(paragraph);
        }

        return endY;
    }

    /**
     * Uses a LineHeightParagraph's own line height, or the text size when that height is zero or
     * negative.
     */
    private float getParagraphHeight(TxtParagraph paragraph) {
        float height = 0;
        if (paragraph instanceof LineHeightParagraph) {
            height = ((LineHeightParagraph) paragraph).getLineHeight();
        }

        if (height <= 0) {
            height = TxtParagraph.getTextSize();
        }

        return height;
    }

    /**
     * Header height, plus the top margin in every mode except 0.
     */
    private float getContentTop() {
        float contentTop = PageHeaderMetrics.getInstance().getHeaderHeight();
        if (ReadSettings.getInstance().getPageTurnMode() == 0) {
            return contentTop;
        }

        return contentTop + TextPanelConfig.topMargin;
    }

    /**
     * Page padding narrows the text only in mode 1 with padding enabled: 1080 wide with 40+40
     * padding gives 1000.
     */
    private int getPageContentWidth(int realWidth) {
        Rect padding = PageTurnHelper.getPagePadding();
        if (ReadSettings.getInstance().getPageTurnMode() != 1
                || !ReadSettings.getInstance().isPagePaddingEnabled()) {
            return realWidth;
        }

        return realWidth - (padding.left + padding.right);
    }

    /**
     * Takes a page from the pool and resets it. The drawable height is viewHeight minus a
     * banner-ad strip (for banner chapters in mode 1) minus the page insets, while the full view
     * size is kept alongside.
     */
    private PageView obtainPage(BookChapterInfo bookChapterInfo) {
        PageView page = ObjectPoolCenter.getInstance(PageView.class).create();
        page.reset();

        int displayHeight = viewHeight;

        //条幅广告高度处理
        if (bookChapterInfo.supportBannerInjectOnContent) {
            // 条幅广告
            if (ReadSettings.getInstance().getPageTurnMode() == 1) {
                displayHeight = (int) (displayHeight - ResourceUtils.getDimension(R.dimen.read_banner_ad_height));
            }
        }

        // 实际能显示的高度
        displayHeight -= PageInsets.getHeight();

        page.setSize(viewWidth, viewHeight, displayHeight);

        page.chapterInfo = bookChapterInfo;
        page.pageId = ++pageCounter;

        return page;
    }

    /**
     * Indent only changes line indexing in page-turn mode 1.
     */
    private boolean isParagraphIndentEnabled() {
        return ReadSettings.getInstance().isIndentEnabled() && ReadSettings.getInstance().getPageTurnMode() == 1;
    }

    public void releaseReader(BookChapterInfo bookChapterInfo, ReadFileReader reader) {
        readerProvider.cacheReader(bookChapterInfo, reader);
    }

    /**
     * A null result means layout failed, so finishLayout runs only on a built page.
     */
    public PageView buildNextPage(PageView nowPage, BookChapterInfo chapterInfo, long offset) {
        PageView page = buildPage(nowPage, chapterInfo, offset, false);
        if (page != null) {
            page.finishLayout();
        }
        return page;
    }

    public PageView buildPreviousPage(PageView nowPage, BookChapterInfo chapterInfo) {
        PageView page = layoutPreviousPage(nowPage, chapterInfo, 0);
        if (page != null) {
            page.finishLayout();
        }
        return page;
    }

    /**
     * Flags and chapter come from prePage, but the ad data comes from
     * chapterInfo.readPageInsertAdInfo, which must be non-null. The page holds a single
     * AdvertiseParagraph at the content top, with offset -1.
     */
    public PageView buildAdPage(PageView prePage, BookChapterInfo chapterInfo) {
        PageView page = obtainPage(prePage.chapterInfo);
        page.isLastPage = prePage.isLastPage;
        page.isFirstPage = prePage.isFirstPage;
        {
            String content = "--ADVERTISE--";
            ReadPageInsertAdInfo readPageInsertAdInfo = chapterInfo.readPageInsertAdInfo;

            List<AdvertiseHelper.AdUnit> adList = AdUnitParser.parse(readPageInsertAdInfo.admobAdList);

            AdvertiseParagraph.AdvertiseData data = new AdvertiseParagraph.AdvertiseData();
            data.items = adList;
            data.deleteAd = readPageInsertAdInfo.readPageInsertDelAd;
            data.positionId = readPageInsertAdInfo.readPageInsertAdPositionId;
            AdvertiseParagraph paragraph = new AdvertiseParagraph(context, new StringBuffer(content), data, textTypeSet);

            float height = getContentTop();
            layoutParagraph(page, paragraph, height, page.getDrawHeight());
            page.setOffset(-1);
        }
        return page;
    }

    public ReadFileReader openReader(BookChapterInfo chapter) throws IOException {
        return readerProvider.openReader(chapter);
    }

    /**
     * Call after the font or size settings change, so that the paint and the panel's state match
     * the new text style.
     */
    public void updateTextStyle() {
        ReadSettings settings = ReadSettings.getInstance();
        paint.setTextSize(TxtParagraph.getTextSize());
        paint.setTypeface(TypefaceManager.getTypeface(settings.getFontName()));
        if (textTypeSet != null) {
            textTypeSet.reset();
        }
    }

    public boolean hasValidSize() {
        return viewWidth > 0 && viewHeight > 0;
    }

    /**
     * The panel is created on the first call and again whenever its width differs from the view
     * width; its width is the padded content width from getPageContentWidth.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if(textTypeSet == null || textTypeSet.getWidth() != viewWidth){
            textTypeSet = TextPanelFactory.create(paint, getPageContentWidth(viewWidth), ReadSettings.getInstance().getTypesetMode());
        }
    }
}
