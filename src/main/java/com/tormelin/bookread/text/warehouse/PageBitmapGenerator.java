/*
 * Builds single pages of a chapter's text: getNextPage fills a page forward from where the
 * previous page stopped, and getPreviousPage fills a page backward from the current page's first
 * paragraph. Each build takes a cleared PageBitmap from the object pool, borrows a reader through
 * readerManager and hands it back in a finally block; on a failure the error is reported, the page
 * goes back to the pool and null is returned. setViewSize must run before any build, since it
 * creates the typeset and sets the sizes obtainPageBitmap uses, and updateTextStyle sets the
 * shared paint's size and typeface. isValid marks a page that reaches a page end, and isDirty
 * marks a page that carries the chapter title or a preview.
 */
package com.tormelin.bookread.text.warehouse;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.app.AdvertiseTypeConverter;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.color.TypefaceHelper;
import com.tormelin.bookread.text.PayPageBitmapHelper;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PageTxtReader;
import com.tormelin.bookread.text.readfile.StaticLayoutTXTParagraph;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.textpanel.DisplayInfoHelper;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.StateBannerHelper;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.text.textpanel.TypesetConfig;
import com.tormelin.bookread.text.textpanel.TypesetFactory;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.content.response.ReadPageInsertAdInfo;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * 单页数据建立实现类
 */
public class PageBitmapGenerator {
    /**
     * Negative offsets count back from the chapter's end: buildPage turns offset into
     * info.fileSize + offset, so with fileSize 5000 this starts the page near 4900.
     */
    public static final int RESTART_OFFSET = -100;
    public static final boolean debug = false;
    private Context context;
    /**
     * Must be set before any page is built, as openReader and releaseReader call it directly.
     */
    public TextReaderManager readerManager;
    /**
     * Created by setViewSize; null until then.
     */
    TXTtypeset typeset;
    /**
     * Shared by every layout call; its size and typeface come from updateTextStyle.
     */
    Paint paint = new Paint();
    /**
     * Volatile, so a write from setViewSize is seen by any thread that builds pages afterward.
     */
    volatile int viewWidth, viewHeight;
    /**
     * Incremented per obtained page to give each one a fresh pageIndex.
     */
    private int bitmapCounter = 0;

    public PageBitmapGenerator(Context context) {
        this.context = context;
    }

    private boolean shouldEndPage(ParagraghData data, PageTxtReader reader) {
        // Turn mode 0 never ends a page here.
        if (SettingContent.getInstance().getTurnMode() == 0) {
            return false;
        }
        if (data == null) {
            return true;
        }
        // A separator ends the page only if nothing but empty or separator paragraphs follows it;
        // reading ahead moves the reader's location.
        if (isSeparatorParagraph(data)) {//分页符
            if (reader == null) {
                return true;
            }
            ParagraghData next = null;
            // Stops with false at the first non-empty, non-separator paragraph, and with true when
            // the reader returns null or null content, including after a read error.
            do {
                try {
                    next = reader.readParagraph();
                } catch (Throwable e) {
                    e.printStackTrace();
                    next = null;
                }

                if (next != null && next.getLength() > 0 && !isSeparatorParagraph(next)) {
                    return false;
                }
            } while (next != null && next.getContent() != null);

            return true;
        } else {
            return false;
        }
    }

    /** The paragraph is the chapter's name line (the first line of a chapter file). */
    private static boolean isChapterNameLine(TXTParagraph paragraph, BookChapterInfo info) {
        String name = info.chapterName;
        StringBuffer text = paragraph.getData();
        // Both sides are trimmed, and a blank or null name never matches.
        return name != null && text != null && name.trim().length() > 0
                && text.toString().trim().equals(name.trim());
    }

    private TXTParagraph createTitleParagraph(BookChapterInfo info, TXTtypeset typeset) {
        // A null chapter name gives an empty title rather than failing.
        String chapterName = info.chapterName == null ? "" : info.chapterName;
        return TXTParagraph.createTitle(new StringBuffer(chapterName), typeset);
    }

    /**
     * 构建一页
     *
     * @param lastPage 上一页
     * @param offset   起始偏移量
     */
    private PageBitmap buildPage(PageBitmap lastPage, BookChapterInfo info, long offset, boolean noTitle) {
        // Order matters: finish the last page's unfinished paragraph, seek, hand previews off, add
        // the title, realign a mid-paragraph start, fill paragraphs until endY reaches drawHeight,
        // then decide isValid.
        PageBitmap pageBitmap = obtainPageBitmap(info);
        // Only a fresh build from offset 0 gets the title; buildPageBefore passes noTitle true
        // when the title did not fit above the first page's text.
        boolean isFirstPage = lastPage == null && offset == 0 && !noTitle;
        pageBitmap.isDirty = isFirstPage;
        SettingContent setting = SettingContent.getInstance();
        float startY = getContentTop();
        pageBitmap.setStartY(startY);
        float endY = startY + TXTParagraph.getFontScale();
        int drawHeight = pageBitmap.getMaxContentY();
        if (!isFirstPage && lastPage != null) {
            TXTParagraph lastParagraph = null;
            //判断上一页最后段落是否已经显示完了，如没有，需要特殊处理下
            if (lastPage.getParagraphs().size() > 0) {
                lastParagraph = lastPage.getParagraphs().getLast();
            }
            boolean isLastParagrah = lastParagraph != null;
            if (isLastParagrah) {
                int lastPos = lastParagraph.getEndLine();
                if (lastPos > -1 && lastPos < (lastParagraph.getCharCount() - 1)) {
                    TXTParagraph newOne = TXTParagraph.copy(lastParagraph);
                    newOne.hasLineAt(!isPagePaddingEnabled() ? lastPos + 1 : lastPos);
                    newOne.setFontSize(-1); // its lines run on to the page's end, not to the end the last page gave it

                    endY = layoutParagraph(pageBitmap, newOne, endY, drawHeight);
                    // The continued paragraph alone filled the page, so no more text is read.
                    if (endY >= drawHeight)
                        return pageBitmap;
                    // Reading resumes right after the paragraph that was finished here.
                    offset = newOne.getEnd();
                } else {
                    offset = lastParagraph.getEnd();
                }
            }
        }

        int startMode = 0;
        PageTxtReader txtReader = null;
        try {
            txtReader = openReader(info);
            txtReader.seek(offset, true);
            // Preview chapters are paginated wholly by PayPageBitmapHelper and the page is
            // returned valid and dirty.
            if (info.hasPreview()) {
                PayPageBitmapHelper.paginateWithPayInfo(this.context, pageBitmap, txtReader, typeset, paint, getContentTop());
                pageBitmap.isValid = true;
                pageBitmap.isDirty = true;
                return pageBitmap;
            }


            if (isFirstPage) {
                //第一页标题处理
                endY = layoutParagraph(pageBitmap, createTitleParagraph(info, typeset), endY, drawHeight);
            }

            // Example: RESTART_OFFSET with fileSize 5000 gives offset 4900.
            if (offset < 0) {
                offset = info.fileSize + offset;
            }

            long fileSize = txtReader.getSize();
            long maxOffset = fileSize - 1;
            long off = offset;
            // A fresh build at or past the last position backs off to 100 before the end; fileSize
            // 5000 and offset 4999 give off 4900.
            if (offset >= maxOffset && lastPage == null)
                off = fileSize - 100;
            txtReader.seek(off, true);

            boolean isOffsetAtStart = lastPage == null && off > 0;
            // Starting fresh inside the file, the reader must sit at the start of the paragraph
            // holding off.
            if (isOffsetAtStart) {
                // 定位到包含off的段落开头，最多尝试10次
                long newCurPos = off;
                int tryCount = 0;
                // Each try steps back one paragraph, or forward if the last one ended before off,
                // then reads that paragraph's start and end; off is found when start <= off < end
                // or the end is maxOffset. After 10 failed tries the reader stays wherever the
                // last try left it.
                do {
                    if (newCurPos < off) {
                        txtReader.moveToNextParagraph();
                    } else {
                        txtReader.moveToPrevParagraph();
                    }
                    long prevCurPos = txtReader.getLocation();
                    txtReader.moveToNextParagraph();
                    newCurPos = txtReader.getLocation();
                    boolean found = off >= prevCurPos && (off < newCurPos || newCurPos == maxOffset);
                    if (found) {
                        txtReader.moveToPrevParagraph();
                        break;
                    }
                }
                while (++tryCount < 10);
                // The located paragraph is shown from the line that holds off, so the page starts
                // at that line, not at the paragraph's start.
                TXTParagraph paragraph = TXTParagraph.create2(txtReader, typeset, setting, txtReader.getFileName(), info.assistantPath, 0, -1, context);
                if (paragraph != null) {
                    int line = paragraph.getLineForLocation(off);
                    paragraph.hasLineAt(line);
                    endY = layoutParagraph(pageBitmap, paragraph, endY, drawHeight);
                    if (endY >= drawHeight) {
                        return pageBitmap;
                    }
                }
            }

            TXTParagraph paragraph = null;
            // A chapter file starts with its name; on the first page the title paragraph shows it.
            boolean skipNameLine = isFirstPage && off == 0;

            while (endY < drawHeight) {
                try {
                    // startMode carries each non-empty paragraph's end mode into the next; empty
                    // paragraphs keep the previous mode.
                    paragraph = TXTParagraph.create2(txtReader, typeset, setting, txtReader.getFileName(), info.assistantPath, startMode, -1, context);
                    if (skipNameLine && paragraph != null && isChapterNameLine(paragraph, info)) {
                        skipNameLine = false;
                        // Skips the name line without laying it out; skipNameLine is cleared after
                        // the first paragraph, so only the first can be skipped.
                        continue;
                    }
                    skipNameLine = false;
                    if (paragraph != null && paragraph.getCharCount() != 0) {
                        startMode = paragraph.getEndMode();
                    }
                } catch (Exception ex) {
                    Log.d(ex);
                    paragraph = null;
                }

                if (paragraph != null) {
                    endY = layoutParagraph(pageBitmap, paragraph, endY, drawHeight);
                    if (endY >= drawHeight) {
                        break;
                    }
                } else {
                    break;
                }
            }

            // paragraph is the last one created, whether or not it fitted on the page.
            if (paragraph != null) {
                if (paragraph.isFirstLine()) {
                    // 向后读取段落判断本页是否结束
                    boolean isEndAt;
                    long curOffset;
                    // Only layout type 2 looks ahead: blank paragraphs are passed over, curOffset
                    // moving after each, and a paragraph that shouldEndPage accepts ends the page.
                    // Any other layout leaves the loop at once with isEndAt false.
                    while (true) {
                        curOffset = txtReader.getLocation();
                        if (SettingContent.getInstance().getLayoutType() == 2) {
                            ParagraghData data = txtReader.readParagraph();
                            if (data != null && data.getContent() != null) {
                                if (shouldEndPage(data, txtReader)) {
                                    isEndAt = true;
                                    break;
                                }

                                if (StringUtil.isBlank(data.getContent()))
                                    continue;
                            }
                        }

                        isEndAt = false;
                        break;
                    }
                    isEndAt = isEndAt || (curOffset > maxOffset); // past the last location: a location left is an appendix paragraph (one, when the chapter ends with its card alone)

                    pageBitmap.isValid = isEndAt;
                } else if ((!pageBitmap.hasParagraphs() || pageBitmap.getParagraphs().getLast() == paragraph) // one that did not fit opens the next page
                        && shouldEndPage(paragraph.getParagraphData(), txtReader)) {
                    pageBitmap.isValid = true;
                } else {
                    pageBitmap.isValid = false;
                }
            } else {
                // No further paragraph, from the end of the text or a read error, marks the page
                // valid.
                pageBitmap.isValid = true;
            }
            return pageBitmap;
        } catch (Throwable e) {
            PageBitmapWareHouse.reportPrepareError(e, info);
            ObjectPoolCenter.getInstance(PageBitmap.class).release(pageBitmap);
            pageBitmap = null;
        } finally {
            releaseReader(info, txtReader);
        }
        return pageBitmap;
    }

    /**
     * 构建上一页
     *
     * @param currentPageBitmap 本页
     * @param info              书籍信息
     * @param offset            起始偏移量(未使用)
     */
    private PageBitmap buildPageBefore(PageBitmap currentPageBitmap, BookChapterInfo info, long offset) {
        // Works backward: the part of the current page's first paragraph before its shown lines is
        // pushed first, then earlier paragraphs are read one by one and pushed while they fit. The
        // stack is finally popped so the earliest text lands on top.
        SettingContent setting = SettingContent.getInstance();
        // With no current page or a dirty one, no paragraph is taken from it.
        boolean isDirty = currentPageBitmap == null || currentPageBitmap.isDirty;
        TXTParagraph lastParagraph = null;
        if (!isDirty) {
            try {
                LinkedList<TXTParagraph> paragraphs = currentPageBitmap.getParagraphs();
                if (paragraphs != null && !paragraphs.isEmpty())
                    lastParagraph = paragraphs.getFirst();
            } catch (Throwable e) {
                PageBitmapWareHouse.reportPrepareError(e, info);
                lastParagraph = null;
            }
        }
        // Room for text is the content height less both margins and the chapter name height; with
        // no current page it is 0, so nothing is read back.
        float availableY = currentPageBitmap == null ? 0 : currentPageBitmap.getMaxContentY() - TypesetConfig.TOP_MARGIN
                - TypesetConfig.BOTTOM_MARGIN
                - DisplayInfoHelper.getInstance().getChapterNameHeight();

        Stack<TXTParagraph> paraStack = new Stack<TXTParagraph>();
        int startMode = 0;
        long startOffset = -1;
        if (lastParagraph == null) {
            //没有段落
            if (info.hasPreview() || setting.getTurnMode() == 1 || isDirty) {
                PageBitmap newBitmap = buildPage(null, info, RESTART_OFFSET, false);
                int count = 0;
                while (newBitmap != null && !newBitmap.isValid && count < 5) {
                    PageBitmap oldBitmap = newBitmap;
                    newBitmap = getNextPage(oldBitmap, info, 0);
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(oldBitmap);
                    count++;
                }
                return newBitmap;
            }
        } else {
            //有段落
            startMode = lastParagraph.getStartMode();
            startOffset = lastParagraph.getStart();
            // When startLine is between 1 and getCharCount() - 1, a copy covering the lines before
            // it belongs on this page.
            int startLine = lastParagraph.getLineCount2();
            if (startLine > 0 && startLine < lastParagraph.getCharCount()) {
                TXTParagraph newOne = TXTParagraph.copy(lastParagraph);
                // Matches buildPage, which with padding restarts at the last shown line, so one
                // more line is counted here.
                if (isPagePaddingEnabled())
                    startLine = startLine + 1;
                float paraHeight = getParagraphLineHeight(newOne);
                newOne.setFontSize(startLine - 1);
                // Height of the lines before startLine: with line height 40, line space 10 and
                // startLine 3 it is 3 * 40 + 2 * 10 = 140.
                float endY = paraHeight * (startLine) + setting.getLineSpace() * (startLine - 1);
                if (endY > availableY) {
                    // Only the lines that fit are kept, counted from the bottom: availableY 100
                    // gives (100 + 10) / (10 + 40) = 2 lines, so hasLineAt(3 - 2 = 1) and no room
                    // is left.
                    int endLine = (int) ((availableY + setting.getLineSpace()) / (setting.getLineSpace() + paraHeight));
                    newOne.hasLineAt(startLine - endLine);
                    availableY = 0;
                } else {
                    newOne.hasLineAt(-1);
                    availableY = availableY - endY - setting.getParagraphSpace();
                }
                paraStack.push(newOne);
            }
        }

        PageBitmap pageBitmap = obtainPageBitmap(info);

        // Reads back only when there is room and the current page does not already start at the
        // file start.
        if (availableY > 0 && startOffset != 0) {
            PageTxtReader txtReader = null;
            try {
                txtReader = openReader(info);
                //根据上一页偏移量预测段落
                if (startOffset == -1) {
                    // startOffset -1 means no paragraph was taken, so reading starts from the last
                    // position.
                    startOffset = txtReader.getSize() - 1;
                }
                txtReader.seek(startOffset, true);
                // Continues while at least one font line of space is left.
                while ((availableY - TXTParagraph.getFontScale()) > 0 && startOffset != 0) {
                    txtReader.seek(startOffset, true);

                    //加载前一页的数据前先到达当前页
                    txtReader.moveToPrevParagraph();
                    while (txtReader.getLocation() >= startOffset) {
                        txtReader.moveToPrevParagraph();
                    }

                    TXTParagraph paragraph = TXTParagraph.create2(txtReader, typeset, setting, txtReader.getFileName(), info.assistantPath, startMode, startOffset, context);

                    if (paragraph != null) {

                        // startOffset moves to this paragraph's start even when it is skipped
                        // below, so the next round reads further back.
                        startOffset = paragraph.getStart();
                        // In layout type 2, empty paragraphs take no space but still move
                        // startOffset back; nor does the file's name line, which the title shows.
                        if (paragraph.getCharCount() == 0 && SettingContent.getInstance().getLayoutType() == 2
                                || startOffset == 0 && isChapterNameLine(paragraph, info)) {

                        } else {
                            float paragraphHeight = getParagraphLineHeight(paragraph);

                            float paragraphHeight1;
                            if (paragraph.getCharCount() == 0) {
                                paragraphHeight1 = 0;
                            } else {
                                // Lines times line height plus the gaps between them: 3 lines of
                                // 40 with line space 10 give 3 * 50 - 10 = 140.
                                paragraphHeight1 = (paragraphHeight + setting.getLineSpace())
                                        * paragraph.getCharCount() - setting.getLineSpace();
                            }

                            if (paragraphHeight1 < availableY) {
                                paraStack.push(paragraph);
                                availableY = availableY - paragraphHeight1 - setting.getParagraphSpace();
                            } else {
                                // A paragraph that does not fit keeps its bottom lines that do,
                                // and only if it has more than one line; a single line that does
                                // not fit is dropped. Either way reading stops.
                                if (paragraph.getCharCount() > 1) {
                                    boolean lessThanOule = (!(paragraph instanceof StaticLayoutTXTParagraph)) || ((((StaticLayoutTXTParagraph) paragraph).getLineHeightValue()) <= 0);
                                    int endLine = ((int) ((availableY + setting.getLineSpace())
                                            / (paragraphHeight + setting.getLineSpace())));
                                    if (!lessThanOule) {
                                        // With a positive static-layout line height the count is
                                        // availableY / height: 120 / 40 gives 3 lines.
                                        endLine = (int) ((availableY) / (((StaticLayoutTXTParagraph) paragraph).getLineHeightValue()));
                                    }
                                    if (endLine > 0) {
                                        paragraph.hasLineAt(paragraph.getCharCount() - endLine);
                                        paragraph.setFontSize(-1);
                                        paraStack.push(paragraph);
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            } catch (Throwable e) {
                // Same failure handling as buildPage: report, return the page to the pool, return
                // null.
                PageBitmapWareHouse.reportPrepareError(e, info);
                ObjectPoolCenter.getInstance(PageBitmap.class).release(pageBitmap);
                return null;
            } finally {
                releaseReader(info, txtReader);
            }
        }

        pageBitmap.isDirty = false;
        // Reading reached the start of the file, so the title belongs above the text.
        if (startOffset == 0) {
            //第一页，标题处理
            TXTParagraph paragraph = createTitleParagraph(info, typeset);
            // Laid out at y 0 only to measure the title's height.
            float endY = pageBitmap.layoutParagraphOnce(paragraph, 0, paint);
            // The title fits when the space left plus one paragraph space exceeds its height.
            boolean isDirty2 = (availableY + setting.getParagraphSpace()) > endY;
            if (SettingContent.getInstance().getTurnMode() == 1) {
                // In turn mode 1 this page is thrown away and the first page is built forward
                // instead, without the title when it did not fit.
                ObjectPoolCenter.getInstance(PageBitmap.class).release(pageBitmap);
                return buildPage(null, info, 0, !isDirty2);
            } else {
                if (isDirty2) {
                    paraStack.push(paragraph);
                    pageBitmap.isDirty = true;
                }
            }
        }
        float startY = this.getContentTop();
        pageBitmap.setStartY(startY);
        float endY = startY + TXTParagraph.getFontScale();
        TXTParagraph paragraph = null;
        // Popping lays out the earliest paragraph first; each is added whatever height it took.
        do {
            //把段落绘入bitmap
            if (!paraStack.empty()) {

                paragraph = paraStack.pop();
                endY = pageBitmap.layoutParagraphOnce(paragraph, endY, paint);
                pageBitmap.addParagraph(paragraph);
            } else {
                paragraph = null;
            }
        } while (paragraph != null);

        return pageBitmap;
    }

    private float layoutParagraph(PageBitmap pageBitmap, TXTParagraph txtParagraph, float startY, int drawHeight) {
        // In layout type 2 an empty paragraph takes no space and is not added.
        if (txtParagraph.getCharCount() == 0 && SettingContent.getInstance().getLayoutType() == 2) {
            return startY;
        }

        float endY = pageBitmap.layoutParagraphOnce(txtParagraph, startY, paint);
        // A paragraph is added only if layout moved endY down, so one that took no space is left
        // off the page.
        if (endY > startY)
            pageBitmap.addParagraph(txtParagraph);
        return endY;
    }

    private float getParagraphLineHeight(TXTParagraph paragraph) {
        float paraHeight = 0;

        // A static-layout paragraph's own line height wins when positive; otherwise the font scale
        // is used.
        if (paragraph instanceof StaticLayoutTXTParagraph) {
            paraHeight = ((StaticLayoutTXTParagraph) paragraph).getLineHeightValue();
        }

        if (paraHeight <= 0)
            paraHeight = TXTParagraph.getFontScale();

        return paraHeight;
    }

    /**
     * 获取内容区域开始Y坐标
     */
    private float getContentTop() {
        float chapterNameHeight = DisplayInfoHelper.getInstance().getChapterNameHeight();
        // Turn mode 0 has no top margin above the content.
        return SettingContent.getInstance().getTurnMode() != 0 ? chapterNameHeight + TypesetConfig.TOP_MARGIN
                : chapterNameHeight;
    }

    private int getTypesetWidth(int w) {
        Rect padding = PageTurnHelper.getContentPadding();
        // Content padding narrows the typeset only in turn mode 1.
        if (SettingContent.getInstance().getTurnMode() == 1 && SettingContent.getInstance()
                .isContentPadding()) {
            return w - (padding.left + padding.right);
        }
        return w;
    }

    private PageBitmap obtainPageBitmap(BookChapterInfo chapterInfo) {
        PageBitmap pageBitmap = ObjectPoolCenter.getInstance(PageBitmap.class).create();
        // Pooled pages may hold a previous page's content, so they are cleared before reuse.
        pageBitmap.clearPage();
        int realHeight = viewHeight;
        // Text height loses the in-content banner, only in turn mode 1 for chapters that support
        // it, and the state banner: 1920 - 150 - 60 gives 1710.
        if (chapterInfo.supportBannerInjectOnContent && SettingContent.getInstance().getTurnMode() == 1) {
            realHeight = (int) (realHeight - ResourceExtractor.getDimension2(R.dimen.read_banner_ad_height));
        }
        realHeight -= StateBannerHelper.getBannerHeight();
        pageBitmap.setSize(viewWidth, viewHeight, realHeight);
        pageBitmap.chapterInfo = chapterInfo;
        pageBitmap.pageIndex = (++bitmapCounter);
        return pageBitmap;
    }

    /**
     * 生成主动生成下一页
     *
     * @param cu 上一页
     * @param offset 开始位置
     */
    public PageBitmap getNextPage(PageBitmap cu, BookChapterInfo curChapter, long offset) {
        // With no previous page and offset 0 this builds the chapter's first page, title included.
        PageBitmap nextPage = buildPage(cu, curChapter, offset, false);
        if (nextPage != null) {
            nextPage.updateBookNoteRects();
        }
        return nextPage;
    }

    /**
     * 主动生成上一页
     *
     * @param cu       当前页
     */
    public PageBitmap getPreviousPage(PageBitmap cu, BookChapterInfo lastInfo) {
        // The offset passed to buildPageBefore is not used by it.
        cu = buildPageBefore(cu, lastInfo, 0);
        if (cu != null) {
            cu.updateBookNoteRects();
        }
        return cu;
    }

    public PageBitmap createAdPage(PageBitmap out, BookChapterInfo info) {
        // Size, validity and dirtiness come from the page out, while the ad data comes from info.
        PageBitmap pageBitmap = obtainPageBitmap(out.chapterInfo);
        pageBitmap.isValid = out.isValid;
        pageBitmap.isDirty = out.isDirty;
        ReadPageInsertAdInfo advertiseInfo = info.readPageInsertAdInfo;
		List<AdvertiseHelper.Advertise> adlist = advertiseInfo == null || advertiseInfo.admobAdDList == null
				? java.util.Collections.<AdvertiseHelper.Advertise>emptyList()
				: AdvertiseTypeConverter.fromAdmobDtoList(advertiseInfo.admobAdDList); // 置换admob数据
		// Units this build can't show are filtered out: then the page gets no paragraph, and the
		// prepare thread drops it (an ad page is kept only when it has paragraphs).
		if (!adlist.isEmpty()) {
			AdvertiseParagraph.AdvertiseParaData data = new AdvertiseParagraph.AdvertiseParaData();
			data.adList = adlist;
			// advertiseInfo is non-null here, as a non-empty list only comes from a non-null
			// advertiseInfo.
			data.delAd = advertiseInfo.readPageInsertDelAd;
			data.positionId = advertiseInfo.readPageInsertAdPositionId;
			AdvertiseParagraph paragraph = new AdvertiseParagraph(context, new StringBuffer("--ADVERTISE--"), data, typeset);
			layoutParagraph(pageBitmap, paragraph, getContentTop(), pageBitmap.getMaxContentY());
		}
        // -1 marks the page as holding no text position.
        pageBitmap.setStartOffset(-1);
        return pageBitmap;
    }

    /**
     * Call after font settings change, so later layouts use the new size and typeface.
     */
    public void updateTextStyle() {
        SettingContent setting = SettingContent.getInstance();
        paint.setTextSize(TXTParagraph.getFontScale());
        paint.setTypeface(TypefaceHelper.loadTypeface(setting.getTypefaceName()));
        if (typeset != null) {
            // Rebuilds the typeset's cache so it is not measured with the old font.
            typeset.refreshCache();
        }
    }

    public boolean isViewSizeValid() {
        return viewWidth > 0 && viewHeight > 0;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        //屏幕宽度变化时，重新生成排版对象
        if (typeset == null || typeset.getWidth() != viewWidth) {
            typeset = TypesetFactory.create(paint, getTypesetWidth(viewWidth), SettingContent.getInstance().getTypesetType());
        }
    }

    private boolean isSeparatorParagraph(ParagraghData data) {
        int paragraphType = data.type;
        return paragraphType == 11
                || paragraphType == 3 ||
                paragraphType == 12 ||
                paragraphType == 13;
    }

    private boolean isPagePaddingEnabled() {
        // Page padding applies only in turn mode 1.
        return SettingContent.getInstance().isPagePadding() && SettingContent.getInstance().getTurnMode() == 1;
    }

    public void releaseReader(BookChapterInfo info, PageTxtReader reader) {
        // Each build borrows one reader and hands it back here, in a finally block, even after a
        // failure.
        readerManager.cacheReader(info, reader);
    }

    public PageTxtReader openReader(BookChapterInfo info) throws IOException {
       return readerManager.obtainReader(info);
    }
}
