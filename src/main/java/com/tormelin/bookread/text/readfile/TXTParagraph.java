/*
 * Builds paragraph objects for a text reader. TXTParagraph is the abstract base that each
 * paragraph kind extends, and subclasses supply layout, line lookup, drawing and note-marker
 * hooks. The static factory reads one paragraph from a TXTReader and picks a subclass from the
 * paragraph's type code, or a lock-chapter paragraph when the first paragraph holds a lock prompt.
 * It then stamps the paragraph with its start and end file locations, its data and its chapter
 * info. Static helpers find sentence bounds around an offset, size line-head arrays and measure
 * characters. Note marker bitmaps live in static fields shared by all paragraphs and are rebuilt
 * when the text size changes, while page start and end modes follow the global turn mode in
 * SettingContent.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.tormelin.analytics.Exposable;
import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.lib.readfile.LineReader;
import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.lib.readfile.TXTReader;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.ParagraphGroup;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.content.response.DelAdInfo;
import com.tormelin.content.response.WaterMark;
import com.tormelin.content.response.WordWaterMark;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Base for every paragraph kind. Through Invalidate, an invalidate request is forwarded to the
 * owning ParagraphGroup as a change with notes. Through Exposable it gets an empty expose hook.
 */
public abstract class TXTParagraph implements Invalidate, Exposable {
    public static final int PARAGRAPH_MAX_LENGTH = 30000;
    public static final int LINE_CAPACITY = 10;
    /**
     * Start and end note markers shared by every paragraph. The scaled pair below is stretched
     * vertically to the current text size by prepareNoteBitmaps.
     */
    public static Bitmap noteStartCircle;
    public static Bitmap noteEndCircle;
    public static Bitmap scaledStartCircle;
    public static Bitmap scaledEndCircle;
    /**
     * Held weakly so the gray note icon can be reclaimed. getGrayNoteBitmap decodes it again once
     * the reference is cleared.
     */
    public static WeakReference<Bitmap> grayNoteBitmap;
    /**
     * Stays -1 until createParagraph's plain-text branch sets it. The copy constructor carries it
     * over.
     */
    public int paraIndex = -1;
    protected final boolean isInvalid = false;
    /**
     * Group this paragraph belongs to. interruptGroup notifies it, clearParagraphGroup drops the
     * link, and while it is null notifications are skipped.
     */
    protected ParagraphGroup paragraphGroup;
    /**
     * Set by createParagraph only when the reader implements IChapter; otherwise it stays null.
     */
    protected BookChapterInfo chapterInfo;

    protected TXTParagraph() {
    }

    /** Space above a chapter title on its first page, px. */
    public static float getTitleTopSpace() {
        // Converted from 30 dp on each call, so the result follows the screen density.
        return BookReadUtils.dpToPx(30);
    }

    public static String trimIfNoSeparator(String str) {
        int len = str.length();
        int separatorIndex = -1; // -1 means not found

        for (int i = 0; i < len; i++) {
            if (str.charAt(i) == '\u001E') {
                separatorIndex = i;
                break;
            }
        }

        if (separatorIndex == -1) { // if not found
            return str.trim();
        }

        return str;
    }

    /**
     * Returns the inclusive start and end indices of the sentence around offset. Leading
     * byte-order marks, ASCII spaces and full-width spaces are skipped first, and text of 14
     * characters or fewer is taken whole from the first non-space character. With useComma true,
     * commas and line breaks also split the text, giving clause-sized ranges.
     */
    public static int[] findSentenceBounds(int offset, StringBuffer sbr, boolean useComma) {
        int[] startAndEnd = new int[2];
        // 找起始句的位置(向左边寻找)
        int i = 0;
        // The loop leaves i at the first non-space index, or at sbr.length() when every character
        // is a space.
        for (i = 0; i < sbr.length(); i++) {
            if (sbr.charAt(i) != '\uFEFF' && sbr.charAt(i) != ' ' && sbr.charAt(i) != '　') {
                break;
            }
        }
        // Example: for "  你好" (length 4) the start is 2 and the end is 3.
        if (sbr.length() <= 14) {
            startAndEnd[1] = sbr.length() - 1;
            startAndEnd[0] = i;
            if (startAndEnd[0] == -1) {
                startAndEnd[0] = 0;
            }
        } else {
            startAndEnd[0] = i;
            String[] separators = null;
            if (!useComma) {
                separators = new String[] {". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"", "?”", "？", "？”", "？\"", ";", "；", "...", };
            } else {
                separators = new String[] {", ", "，", "， ", "\n", "\r", ". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"", "?”", "？", "？”", "？\"", ";", "；", "..."};
            }
            int pos = -1;
            // The offset > 1 guard skips the backward search at the very start of the text, so the
            // start stays at the first non-space character. For each separator, the last match
            // beginning before offset can only move the start forward, to just past that match, so
            // the nearest preceding separator wins.
            for (i = 0; offset > 1 && i < separators.length; i++) {
                pos = sbr.lastIndexOf(separators[i], offset - 1);
                if (pos != -1 && (pos + separators[i].length()) >= startAndEnd[0]) {
                    startAndEnd[0] = pos + separators[i].length();
                }
            }

            // 找末尾句的位置(向右边寻找)
            startAndEnd[1] = sbr.length() - 1;
            // Each separator found at or after offset can only pull the end earlier, so the
            // nearest one wins, and the end lands on the separator's last character. Example: in
            // "Hi there. How are you? Fine." with offset 12, ". " at 8 gives start 10 and "?" at
            // 21 gives end 21, the range "How are you?".
            for (i = 0; i < separators.length; i++) {
                pos = sbr.indexOf(separators[i], offset);
                if (pos != -1 && pos <= startAndEnd[1]) {
                    startAndEnd[1] = pos + separators[i].length() - 1;
                }
            }
        }

        // 如果结尾的句子还有回车或换行，则去掉
        while (startAndEnd[1] > 0
                && (sbr.charAt(startAndEnd[1]) == '\r' || sbr
                .charAt(startAndEnd[1]) == '\n')) {
            --startAndEnd[1];
        }
        return startAndEnd;
    }

    /**
     * Loads the raw start and end markers when they are absent or recycled. Rebuilds the scaled
     * copies when their height check against the paint's text size fails. The previous scaled
     * bitmap is recycled first, so any reference obtained earlier from the getters becomes
     * unusable. The getters return null until this method has run.
     */
    public static void prepareNoteBitmaps(Paint mPaint) {
        if (noteStartCircle == null || noteStartCircle.isRecycled()) {
            noteStartCircle = BookReadUtils.decodeBitmapResource(R.drawable.noting_start_circle);
        }
        if (noteEndCircle == null || noteEndCircle.isRecycled()) {
            noteEndCircle = BookReadUtils.decodeBitmapResource(R.drawable.noting_end_circle);
        }
        if (scaledStartCircle == null || scaledStartCircle.isRecycled()
                || scaledStartCircle.getHeight() != mPaint.getTextSize() - noteStartCircle.getHeight() + 6f) {
            if (scaledStartCircle != null && !scaledStartCircle.isRecycled()) {
                scaledStartCircle.recycle();
            }
            Bitmap source = BookReadUtils.decodeBitmapResource(R.drawable.noting_start_circle);
            // 只对高度进行缩放
            Matrix matrix = new Matrix();
            // Only the height is scaled, to text size plus 5 dp over the source height. Example:
            // 16 px text plus 10 px (5 dp at density 2) with a 13 px tall source gives a factor of
            // 2.0.
            matrix.postScale(1f, (mPaint.getTextSize() + BookReadUtils.dpToPx(5f)) / source.getHeight());
            scaledStartCircle = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        if (scaledEndCircle == null || scaledEndCircle.isRecycled()
                || scaledEndCircle.getHeight() != mPaint.getTextSize()) {
            if (scaledEndCircle != null && !scaledEndCircle.isRecycled()) {
                scaledEndCircle.recycle();
            }
            Bitmap source = BookReadUtils.decodeBitmapResource(R.drawable.noting_end_circle);
            // 只对高度进行缩放
            Matrix matrix = new Matrix();
            matrix.postScale(1f, (mPaint.getTextSize() + BookReadUtils.dpToPx(5f)) / source.getHeight());
            scaledEndCircle = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
    }

    /**
     * Creates a line head array filled with -1.
     *
     * @param sb       the text
     * @param oldLines The source array, its length is doubled when present.
     * @return the line array
     */
    public static int[] createLineHeads(StringBuffer sb, int[] oldLines) {
        // With no old array, the size is estimated from the text length: length / 3 + 5 when the
        // text size is above 30, else length / 5. Another length / 4 is added when the left and
        // right padding total under 50, then 2 more, capped at the text length. Example: 1000
        // chars, text size 20 and paddings 10 and 10 give 200 + 250 + 2 = 452. Empty text yields
        // an empty array.
        int size;
        if (oldLines != null) {
            // Growing doubles the old length. The new array is all -1 and holds none of the old
            // entries, so the caller must fill it again.
            size = oldLines.length * 2;
        } else {
            if (SettingContent.getInstance().getTextSize() > 30) {
                size = sb.length() / 3 + 5;
            } else {
                size = sb.length() / 5;
            }
            if ((80 - (SettingContent.getInstance().getLeftPadding() + SettingContent.getInstance().getRightPadding())) > 30) {
                size += sb.length() / 4;
            }
            size += 2;
            if (size > sb.length()) {
                size = sb.length();
            }
        }
        int[] newArray = new int[size];

        for (int i = 0; i < size; i++) {
            newArray[i] = -1;
        }

        return newArray;
    }

    /**
     * Any exception or error from reading or construction is logged and turned into null. Null
     * therefore means no reader, an empty paragraph or a failure alike.
     */
    public static TXTParagraph create2(LineReader lineReader, TXTtypeset paintHelper, SettingContent ps, String ls, String lsAssistaint, int paraEmptyLineState, long mLength, Context mContext) {
        TXTParagraph paragraph = null;
        try {
            paragraph = createParagraph(lineReader, paintHelper, ps, ls, lsAssistaint, paraEmptyLineState, mLength, mContext);
        } catch (Throwable t) {
            Log.d(t);
            paragraph = null;
        }
        return paragraph;
    }

    /**
     * Records the reader location before reading one paragraph, and returns null when there is no
     * data or its content is empty. The cast to TXTReader throws ClassCastException for any other
     * LineReader, which create2 catches.
     */
    private static TXTParagraph createParagraph(LineReader lineReader, TXTtypeset
            paintHelper, SettingContent ps, String ls, String lsAssistaint, int paraEmptyLineState, long mLength, Context mContext) throws IOException {
        if (lineReader == null) {
            return null;
        }
        TXTParagraph paragraph;
        long oldStartLocation = lineReader.getLocation();
        TXTReader reader = (TXTReader) lineReader;
        ParagraghData data = reader.readParagraph();
        StringBuffer paragraphText = null;
        if (data != null && !TextUtils.isEmpty(data.getContent())) {
            paragraphText = new StringBuffer(data.getContent());
        }
        if (paragraphText == null) {
            return null;
        }
        // 段落内容含有锁章提示文字时按锁定章节处理
        boolean isChapterLocked = false;
        // Only the paragraph at position 0 is checked for the two lock prompt strings. A match
        // makes it a LockChapterParagraph whatever its type code.
        if (data.position == 0 && !TextUtils.isEmpty(paragraphText.toString().trim())) {
            String content = data.getContent();
            if (content.contains(BookReadConst.getContext().getString(R.string.chapter_lock_text_1)) || content.contains(BookReadConst.getContext().getString(R.string.chapter_lock_text_2))) {
                isChapterLocked = true;
            }
        }

        // Chapter info is read before the switch because the plain-text branch needs the chapter's
        // watermark paragraph index.
        boolean isChapter = lineReader instanceof IChapter;
        BookChapterInfo chapterInfo = null;
        if (isChapter) {
            chapterInfo = ((IChapter) lineReader).getChapterInfo();
        }
        if (isChapterLocked) {
            paragraph = new LockChapterParagraph(paragraphText, paintHelper, paraEmptyLineState);
        } else {
            // The type code picks the subclass, and for most codes the payload is cast to that
            // subclass's data type. A payload of another class throws ClassCastException, which
            // create2 turns into null.
            switch (data.type) {
                case 0: {
                    paragraph = new AuthorWordParagraph(paragraphText, (ParagraghData.AuthorWord) data.payload, paintHelper, ps, paraEmptyLineState);
                    break;
                }
                case 1: {
                    paragraph = new ChapterLinkParagraph(paragraphText, (ParagraghData.ChapterLink) data.payload, paintHelper);
                    break;
                }
                case 3: {
                    paragraph = new PraiseButtonParagraph(paragraphText, paintHelper);
                    break;
                }
                case 4: {
                    paragraph = new PayInfoParagraph(mContext, paragraphText, paintHelper);
                    break;
                }
                case 7: {
                    paragraph = new AdvertiseParagraph(mContext, paragraphText, (AdvertiseParagraph.AdvertiseParaData) data.payload, paintHelper);
                    break;
                }
                case 8: {
                    paragraph = new ScoreInfoParagraph(mContext, paragraphText, paintHelper, (Response9085Data) data.payload);
                    break;
                }
                case 9: {
                    paragraph = new RemoveAdParagraph(mContext, paragraphText, (DelAdInfo) data.payload, paintHelper);
                    break;
                }
                case 10: {
                    paragraph = new ChapterEndParagraph(paragraphText, paintHelper);
                    break;
                }
                case 11: {
                    paragraph = new ChapterEndTextLinkParagraph(mContext, paragraphText, (EndChapterPushDto) data.payload, paintHelper);
                    break;
                }
                case 12: {
                    paragraph = new ChapterEndRecommendBookParagraph(mContext, paragraphText, (EndChapterPushDto) data.payload, paintHelper);
                    break;
                }
                case 13: {
                    // The chapter-end charge block is a pay panel; its module registers it.
                    paragraph = ExtraParagraphs.create(13, mContext, paragraphText, data.payload, paintHelper);
                    break;
                }
                default: {
                    // The paragraph index is looked up at the midpoint of the start and end
                    // locations. Example: start 100 and end 180 look up location 140.
                    int loc = reader.getParagraphIndex((lineReader.getLocation() + oldStartLocation) / 2);

                    // Watermark words are appended only when this paragraph's index equals the
                    // chapter's watermark index, which must be positive, so index 0 never gets
                    // one. The text is changed before the paragraph is constructed, so the words
                    // are laid out with it.
                    if (chapterInfo != null && chapterInfo.watermarkParaIndex > 0 && chapterInfo.watermarkParaIndex == loc) {
                        //显示水印文字
                        WaterMark waterMark = chapterInfo.waterMark;
                        if (waterMark != null) {
                            WordWaterMark wordWaterMark = waterMark.wordWaterMark;
                            if (wordWaterMark != null && !StringUtil.isEmpty(wordWaterMark.words)) {
                                paragraphText.append(chapterInfo.waterMark.wordWaterMark.words);
                            }
                        }
                    }
                    // Text is laid out by StaticLayoutTXTParagraph (typeset_chinese is false; the
                    // character-grid typesetter for Chinese, SimpleTXTParagraph, is not part of
                    // the build). Types with no case, such as 2, 5 and 6, also land here as plain
                    // text.
                    paragraph = new StaticLayoutTXTParagraph(paragraphText, paintHelper, ps, ls, lsAssistaint, paraEmptyLineState);
                    // Recomputes the same midpoint index as loc. In this method only plain-text
                    // paragraphs get a paraIndex; other types keep -1.
                    paragraph.paraIndex = reader.getParagraphIndex((lineReader.getLocation() + oldStartLocation) / 2);
                }
            }
        }
        // Every branch reaches these steps, so each paragraph records the span from the location
        // before reading to the reader's location after it, along with its data.
        paragraph.setStartLocation(oldStartLocation);
        paragraph.setEndLocation(lineReader.getLocation());
        paragraph.setData(data);
        if (isChapter) {
            // Sets chapterInfo on the paragraph itself; the earlier local copy served only the
            // watermark check.
            paragraph.chapterInfo = ((IChapter) lineReader).getChapterInfo();
        }
        if (isChapterLocked) {
            // The chapter info must already be set on the paragraph, which is why this broadcast
            // comes after the assignment above.
            BookReadReceiver.sendChapterInfo(paragraph.chapterInfo);
        }
        return paragraph;
    }

    /**
     * Calls the copy constructor of the first matching subclass among the nine checked in order.
     * Any other paragraph, or null, gives null.
     */
    public static TXTParagraph copy(TXTParagraph oldParagraph) {
        if (oldParagraph instanceof PraiseButtonParagraph) {
            return new PraiseButtonParagraph((PraiseButtonParagraph) oldParagraph);
        } else if (oldParagraph instanceof LockChapterParagraph) {
            return new LockChapterParagraph((LockChapterParagraph) oldParagraph);
        } else if (oldParagraph instanceof StaticLayoutTXTParagraph) {
            return new StaticLayoutTXTParagraph((StaticLayoutTXTParagraph) oldParagraph);
        } else if (oldParagraph instanceof AuthorWordParagraph) {
            return new AuthorWordParagraph((AuthorWordParagraph) oldParagraph);
        } else if (oldParagraph instanceof ChapterLinkParagraph) {
            return new ChapterLinkParagraph((ChapterLinkParagraph) oldParagraph);
        } else if (oldParagraph instanceof PayInfoParagraph) {
            return new PayInfoParagraph((PayInfoParagraph) oldParagraph);
        } else if (oldParagraph instanceof AdvertiseParagraph) {
            return new AdvertiseParagraph((AdvertiseParagraph) oldParagraph);
        } else if (oldParagraph instanceof RemoveAdParagraph) {
            return new RemoveAdParagraph((RemoveAdParagraph) oldParagraph);
        } else if (oldParagraph instanceof ChapterEndParagraph) {
            return new ChapterEndParagraph((ChapterEndParagraph) oldParagraph);
        } else {
            return null;
        }
    }

    public static TXTParagraph createTitle(StringBuffer paragraphContent, TXTtypeset
            paintHelper) {
        // The title is not backed by file data: its data has type 3, position 0 and the trimmed
        // text, and both locations are set to 0 below.
        ParagraghData mParagraghData = new ParagraghData();
        mParagraghData.setType(3);
        mParagraghData.setPosition(0L);
        mParagraghData.setContent(paragraphContent.toString().trim());

        TXTParagraph paragraph;

        // When the typeset_chinese flag is false, StaticLayoutTXTParagraph is built with its final
        // flag set to true. Otherwise ChapterTitleParagraph is used.
        if (!ResourceExtractor.getBoolean(R.bool.typeset_chinese)) {
            paragraph = new StaticLayoutTXTParagraph(paragraphContent, paintHelper, SettingContent.getInstance(), "", "", 0, true);
        } else {
            paragraph = new ChapterTitleParagraph(paragraphContent, paintHelper);
        }

        paragraph.setStartLocation(0);
        paragraph.setEndLocation(0);

        paragraph.setData(mParagraghData);
        return paragraph;
    }

    public abstract void setEndLocation(long dataStart);

    public abstract void setStartLocation(long locaVal);

    public abstract void setData(ParagraghData data);

    public abstract boolean isFirstLine();

    protected abstract boolean hasEndNote();

    /**
     * Returns 2 whenever the turn mode is not 1. In turn mode 1 it returns -1 for a paragraph that
     * begins at its first line, and 0 otherwise.
     */
    public final int getStartMode() {
        if (SettingContent.getInstance().getTurnMode() != 1) {
            return 2;
        }
        return isFirstLine() ? -1 : 0;
    }

    /**
     * Same rule as getStartMode: 2 outside turn mode 1, else 1 when the paragraph has an end note
     * and 0 when it does not.
     */
    public final int getEndMode() {
        if (SettingContent.getInstance().getTurnMode() != 1) {
            return 2;
        }
        return hasEndNote() ? 1 : 0;
    }

    /**
     * Reuses the weakly held bitmap while it is alive, and once it is collected decodes a fresh
     * one and replaces the reference. The strong local keeps the new bitmap from being collected
     * before it is returned.
     */
    protected final Bitmap getGrayNoteBitmap() {
        if (grayNoteBitmap != null && grayNoteBitmap.get() != null) {
            return grayNoteBitmap.get();
        }
        Bitmap bitmap = BookReadUtils.decodeBitmapResource(R.drawable.note_gray);
        grayNoteBitmap = new WeakReference<>(bitmap);
        return bitmap;
    }

    public void interruptGroup(boolean hasNoting) {
        // Copying the field into a local means a concurrent clearParagraphGroup cannot null it
        // between the check and the call.
        ParagraphGroup group = paragraphGroup;
        if (group != null)
            group.onParagraphChanged(hasNoting);
    }

    public abstract String getTextAt(float x, float y);

    public int getLineForLocation(long chapterPos) {
        // Default for paragraphs with no location-to-line mapping; -1 means no line.
        return -1;
    }

    public abstract long getLocationAt(int line, boolean lineEnd);

    public abstract long getLocationForLine(int line);

    /**
     * Copy constructor for subclasses. It shares the group and chapter info references and keeps
     * paraIndex, so a copy reports the same group and chapter as its source.
     */
    protected TXTParagraph(TXTParagraph oldParagraph) {
        this.paragraphGroup = oldParagraph.paragraphGroup;
        this.chapterInfo = oldParagraph.chapterInfo;
        this.paraIndex = oldParagraph.paraIndex;
    }

    public void setParagraphGroup(ParagraphGroup paragraphGroup) {
        this.paragraphGroup = paragraphGroup;
    }

    public abstract void setFontSize(int fontSize);

    public abstract void setFirstLine(int line);

    public abstract void setLastLine(int line);

    public abstract int getPageCount();

    public abstract float getPaddingTop();

    public void setViewHeight(float viewH) {
    }

    public abstract float drawLines(PageBitmap pageBitmap, Paint mPaint, float y, int endLine, boolean isFirstPara);

    public void onDetached() {
    }

    public abstract float getHeight();

    public abstract float getHeight2();

    public abstract String getLineText(int line);

    protected int getPaddingLeft() {
        // Padding is stored in dp in SettingContent and converted to px on every call, so a
        // settings change shows on the next call.
        return BookReadUtils.dpToPx(SettingContent.getInstance().getLeftPadding());
    }

    protected int getPaddingRight() {
        return BookReadUtils.dpToPx(SettingContent.getInstance().getRightPadding());
    }

    public abstract void setParagraphTag(String tagName);

    public abstract void setNightMode(boolean nightMode);

    public abstract String getText();

    public abstract int getStartLine();

    public abstract int getEndLine();

    public abstract int getLineIndexAt(int sLine);

    public abstract int getCharCount();

    public abstract long getStart();

    public abstract long getEnd();

    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public abstract int getLineForOffset(int offset);

    public abstract int getOffsetForLine(int startLine);

    public abstract boolean isTwoColumn();

    protected float getParagraphFontScale() {
        // The default uses the global font scale; subclasses may override it to scale differently.
        return getFontScale();
    }

    public abstract void recycle();

    public void clearParagraphGroup() {
        paragraphGroup = null;
    }

    public abstract boolean isLastPage();

    public abstract float getLineWidth(int line);

    public abstract float lineTop(int line);

    public abstract float lineWidthAt(int offset, float lineWidth);

    public abstract int[] getLineHeads(int sLine);

    public String getNoteText(long start, long end) {
        return null;
    }

    public abstract float getLineTop(int line);

    public abstract int getPageEndLine();

    public abstract float drawContent(PageBitmap pageBitmap, Paint mPaint, float y, boolean needPrepointb,
                                      int forcePaintPagingSplitGravity, boolean justMeasure);

    public abstract StringBuffer getData();

    public abstract int getLineCount2();

    public abstract float measureLine(int start, int length, float fontSize, int textAlign, boolean withNoteSpace);

    public abstract int lineStartOffset(int lineIndex);

    public abstract int lineEndOffset(int lineIndex);

    public abstract int indexOfText(int width, String highlightText);

    public abstract int getOffsetAt(int i, float width);

    public abstract boolean hasLineAt(int paraIndex);

    public abstract ParagraghData getParagraphData();

    public abstract boolean isNoteLine(int line);

    protected abstract boolean hasStartNote();

    public void drawNote(PageBitmap pageBitmap, Canvas canvas, Paint mPaint, BookNoteBean noting) {
    }

    public boolean isSelectable() {
        return false;
    }

    /**
     * The four getters return the shared marker bitmaps, which stay null until prepareNoteBitmaps
     * has loaded them.
     */
    public static Bitmap getNoteEndCircle() {
        return noteEndCircle;
    }

    public static Bitmap getScaledEndCircle() {
        return scaledEndCircle;
    }

    public static Bitmap getNoteStartCircle() {
        return noteStartCircle;
    }

    public static Bitmap getScaledStartCircle() {
        return scaledStartCircle;
    }

    public void onPageShown() {

    }

    public static float getFontScale() {
        return SettingContent.getInstance().getFontScale();
    }

    /**
     * Measures one character after swapping the full-width comma, question mark, exclamation mark
     * and colon for their ASCII forms, so those are measured at ASCII width. Example: '？' is
     * measured as "?".
     */
    public static float measureChar(final Paint mPaint, char c) {
        switch (c) {
            case '，':
                c = ',';
                break;
            case '、':
                c = '、';
                break;
            case '？':
                c = '?';
                break;
            case '！':
                c = '!';
                break;
            case '：':
                c = ':';
                break;
        }
        return mPaint.measureText("" + c);
    }

    @Override
    public void expose() {

    }

    @Override
    public void invalidateView() {
        // An invalidate request reaches the group as a paragraph change with notes (true); with no
        // group it does nothing.
        interruptGroup(true);
    }

    /**
     * Main-thread only, as Android views may only be changed there. Empty by default.
     */
    @MainThread
    public void addToParent(ViewGroup parent) {
    }
}
