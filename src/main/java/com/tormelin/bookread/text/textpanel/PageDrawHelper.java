/*
 * Collects what one page needs to be painted: colored rectangles, keyword glyphs, line segments,
 * images, note images, positioned body text, loose words, paragraph characters and layouts. Call
 * prepareBuffers first to create any missing containers. Add methods then fill those containers,
 * and clear or reset empties them for the next page. drawBackgroundLayer wipes the canvas and may
 * paint a text background, and drawDisplayInfo paints the header and progress banner. drawAll then
 * paints the content in a fixed order, stopping early when the Cancellable reports cancellation.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.math.MathUtils;

import com.tormelin.bookread.common.BitmapHelper;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.LanguageHelper;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.TextDrawBackgroundManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ILayout;
import com.tormelin.bookread.text.readfile.ViewParagraph;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtChar;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtLineData;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtParagraphData;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.data.Cancellable;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageDrawHelper {

    /**
     * Length of textPositions when getTextPositions creates it; drawPosText reads x,y pairs, so
     * there is room for 3072 glyph positions.
     */
    private static final int MAX_POS_COUNT = 6 * 1024;

    /**
     * Number of segments stored in linePos, each taking four floats (x1, y1, x2, y2); drawLines
     * reads only the first lineCount * 4 floats, so resetting this to zero discards old segments
     * without erasing the array.
     */
    private int lineCount = 0;
    private float[] linePos;
    private int keyWordColor;


    private ArrayList<NoteImgInfo> noteImgInfos;

    /**
     * Keyword characters drawn in keyWordColor; character i is placed at keyWordPos[2i],
     * keyWordPos[2i+1].
     */
    private StringBuffer keyWordString;
    private float[] keyWordPos;


    /**
     * Body text drawn with drawPosText against textPositions, one x,y pair per character;
     * cachedText holds textBuffer.toString() and is set back to null whenever the buffer may have
     * changed, so drawAll rebuilds it.
     */
    private StringBuffer textBuffer;
    private float[] textPositions;
    private String cachedText = null;


    private PageBitmap pageBitmap;

    // 是否最新的页数
    private boolean lastestPage;


    /**
     * Drawn first in drawAll, under everything else.
     */
    private ArrayList<ColorRect> colorRects;
    /**
     * Filled by addWordElement with instances taken from ObjectPoolCenter; each is drawn with
     * drawText at its own position.
     */
    private List<WordElement> wordElements;

    /**
     * ILayout 列表
     */
    public List<ILayout> layouts;
    // 段评
    public List<ILayout> viewParagraphLayouts;
    /**
     * Only set through setNoteRects; drawn right after colorRects in the same way.
     */
    private ArrayList<ColorRect> noteRects;
    private ArrayList<ImgDrawInfo> imgDrawInfos;

    /**
     * Both rects are reused by every drawTextBackground call instead of being created per draw.
     */
    Rect backgroundRect = new Rect();
    Rect backgroundBounds = new Rect();


    public PageDrawHelper(PageBitmap pageBitmap) {
        this.pageBitmap = pageBitmap;
    }

    /**
     * Calls prepareLayout on each non-paragraph layout and then drops both lists; paragraph
     * layouts are dropped without that call. Exceptions are logged so clear can go on releasing
     * the other buffers.
     */
    private void releaseLayouts()
    {
        try {
            if (null != layouts) {
                for (ILayout ic:layouts)
                {
                    ic.prepareLayout();
                }
            }

            layouts = null;
            viewParagraphLayouts = null;
        } catch (Exception e) {
            Log.s(e);
        }
    }

    private void drawTextBackground(Canvas mCanvas) {

        Rect margins = PageTurnHelper.getMargins();
        // Bounds and the drawn rect both start at margins.left and have the same size.
        // Example: width 1080, margins left and right 40 gives bounds and rect 40..1040.
        backgroundBounds.left = margins.left;
        backgroundBounds.top = margins.top;

        // Bounds end at the content height, not at the full bitmap height, so the background stops
        // above whatever lies below the content area.
        backgroundBounds.right = pageBitmap.getBitmapWidth() - margins.right;
        backgroundBounds.bottom = pageBitmap.getContentHeight() - margins.bottom;

        backgroundRect.left = margins.left;
        backgroundRect.top = margins.top;

        backgroundRect.right = backgroundRect.left
                + backgroundBounds.width();
        backgroundRect.bottom = backgroundRect.top
                + backgroundBounds.height();

        TextDrawBackgroundManager.getInstance().drawBackground(mCanvas, backgroundRect, backgroundBounds);
    }

    /**
     * Saves and restores the paint color, so the text drawn after the rectangles keeps the
     * caller's color.
     */
    private void drawColorRects(Canvas canvas, Paint paint, List<ColorRect> colorRects) {
        int tempColor = paint.getColor();
        for (ColorRect colorRect : colorRects) {
            paint.setColor(colorRect.color);
            canvas.drawRect(colorRect.rect, paint);
        }
        paint.setColor(tempColor);
    }

    public ArrayList<ColorRect> getColorRects() {
        return colorRects;
    }

    /**
     * Bitmaps that are null or already recycled are skipped, because Canvas throws when asked to
     * draw a recycled Bitmap.
     */
    private void drawImages(Canvas canvas, Paint paint) {
        for (ImgDrawInfo imgDrawInfo : imgDrawInfos) {
            if (!BitmapHelper.isNullOrRecycled(imgDrawInfo.bitmap)) {
                canvas.drawBitmap(imgDrawInfo.bitmap, imgDrawInfo.positionX, imgDrawInfo.positionY, paint);
            }
        }
    }

    /**
     * keyWordPos must hold at least two floats per character in keyWordString; addKeyWordChar
     * keeps that true as it appends.
     */
    private void drawKeyWords(Canvas canvas, Paint paint) {
        int tempColor = paint.getColor();
        paint.setColor(keyWordColor);
        canvas.drawPosText(keyWordString.toString(), keyWordPos, paint);
        paint.setColor(tempColor);
    }

    private void drawNoteImages(Canvas canvas, Paint paint) {
        for (NoteImgInfo noteImgInfo : noteImgInfos) {
            if (!BitmapHelper.isNullOrRecycled(noteImgInfo.bitmap)) {
                canvas.drawBitmap(noteImgInfo.bitmap, noteImgInfo.positionX, noteImgInfo.positionY, paint);
            }
        }
    }

    /**
     * Creates the array on first use and then always returns the same instance, so callers write
     * positions into it directly; it is zeroed again by each prepareBuffers call.
     */
    public float[] getTextPositions(int authorType) {
        if (textPositions == null) {
            textPositions = new float[MAX_POS_COUNT];
        }
        return textPositions;
    }

    /**
     * Null until prepareBuffers has run once.
     */
    public StringBuffer getTextBuffer(int authorType) {
        return textBuffer;
    }

    /**
     * Creates only the containers that are still null and keeps existing ones with their contents;
     * emptying them is left to clear.
     */
    public void prepareBuffers() {
        lastestPage = false;

        if (colorRects == null) {
            colorRects = new ArrayList<ColorRect>();
        }
        if (imgDrawInfos == null) {
            imgDrawInfos = new ArrayList<ImgDrawInfo>();
        }
        if (wordElements == null) {
            wordElements = new ArrayList<WordElement>();
        }
        if (noteImgInfos == null) {
            noteImgInfos = new ArrayList<NoteImgInfo>();
        }


        // Starts with room for one keyword character; addKeyWordChar grows the array as needed.
        if (keyWordPos == null) {
            keyWordPos = new float[2];
        }

        // Zeroes leftover coordinates from the previous page so that characters without new
        // positions are not drawn at old places.
        if (textPositions != null)
            Arrays.fill(textPositions, 0.0f);

        if (textBuffer == null) {
            textBuffer = new StringBuffer();
        }

        cachedText = null;
        lineCount = 0;
    }

    /**
     * Converts textBuffer in place and then each word element's text; cachedText is dropped so the
     * next drawAll draws the converted text.
     */
    public void translateText() {
        LanguageHelper.processBuffer(textBuffer);
        cachedText = null;
        if (null != wordElements) {
            for (WordElement element : wordElements) {
                element.text = LanguageHelper.localize(element.text);
            }
        }
    }

    /**
     * 添加颜色块
     *
     * @param p1x
     * @param p1y
     * @param p2x
     * @param p2y
     * @param color
     */
    public void addColorRect(float p1x, float p1y, float p2x, float p2y, int color) {
        // The first point becomes left/top and the second right/bottom of the RectF. The rectangle
        // is dropped silently if prepareBuffers has not run yet.
        ColorRect colorRect = new ColorRect(new RectF(p1x, p1y, p2x, p2y), color);
        if (colorRects != null)
            colorRects.add(colorRect);
    }

    public void addColorRectItem(ColorRect colorRect) {
        if (colorRects != null)
            colorRects.add(colorRect);
    }

    /**
     * Null entries and calls made before prepareBuffers are ignored.
     */
    public void addImgDrawInfo(ImgDrawInfo imgDrawInfo) {
        if (imgDrawInfos != null && imgDrawInfo != null)
            imgDrawInfos.add(imgDrawInfo);
    }

    /**
     * 添加关键字
     *
     * @param c
     * @param x
     * @param y
     */
    public void addKeyWordChar(char c, float x, float y) {
        // Grows keyWordPos before appending. Example: with 3 characters stored, capacity is
        // ensured for (3 + 1) * 2 = 8 floats, the fourth character is appended, and x, y go to
        // keyWordPos[6] and keyWordPos[7].
        if (keyWordString == null) {
            keyWordString = new StringBuffer();
        }
        if (keyWordPos == null) {
            keyWordPos = new float[30 * 2];
        }
        keyWordPos = BookReadUtils.ensureFloatArrayCapacity(keyWordPos, (keyWordString.length() + 1) * 2);
        keyWordString.append(c);
        keyWordPos[(keyWordString.length() - 1) * 2] = x;
        keyWordPos[(keyWordString.length() - 1) * 2 + 1] = y;
    }

    /**
     * ViewParagraph instances go to viewParagraphLayouts (a copy-on-write list) and all others to
     * layouts. Entries already present by equals are skipped. Only layouts is drawn by drawAll and
     * passed through prepareLayout on release.
     */
    public void addLayout(ILayout l) {
        if (l instanceof ViewParagraph) {
            if (viewParagraphLayouts == null) {
                viewParagraphLayouts = new CopyOnWriteArrayList<ILayout>();
            }

            if (!viewParagraphLayouts.contains(l)) {
                viewParagraphLayouts.add(l);
            }
        } else {
            if (layouts == null) {
                layouts = new ArrayList<ILayout>();
            }

            if (!layouts.contains(l)) {
                layouts.add(l);
            }
        }


    }


    /**
     * The array starts at 80 floats (20 segments) and grows on demand. Example: with lineCount 2,
     * capacity is ensured for 12 floats, indices 8 to 11 are written, and lineCount becomes 3.
     */
    public void addLine(float x1, float y1, float x2, float y2) {
        if (linePos == null) {
            linePos = new float[20 * 4];
        }
        linePos = BookReadUtils.ensureFloatArrayCapacity(linePos, (lineCount + 1) * 4);
        linePos[lineCount * 4] = x1;
        linePos[lineCount * 4 + 1] = y1;
        linePos[lineCount * 4 + 2] = x2;
        linePos[lineCount * 4 + 3] = y2;
        lineCount++;
    }

    public void addNoteImgInfo(NoteImgInfo noteImgInfo) {
        if (noteImgInfos != null && noteImgInfo != null)
            noteImgInfos.add(noteImgInfo);
    }

    /**
     * Requires prepareBuffers to have created wordElements before the first call.
     */
    public void addWordElement(String text, float x, float y) {
        WordElement wordElement = ObjectPoolCenter.getInstance(WordElement.class).create();
        wordElement.text = text;
        wordElement.positionX = x;
        wordElement.positionY = y;
        wordElements.add(wordElement);
    }

    /**
     * Stores the paragraph and copies each drawable character of all its lines into
     * highlightChars, which drawAll draws one by one at each character's x and drawY.
     */
    public void addParagraph(TxtParagraphData paragraph)
    {
        paragraphs.add(paragraph);
        for(TxtLineData line:paragraph.getLines())
        {
            for(TxtChar ch:line.getChars())
            {
                if (ch.isDrawable()) {
                    highlightChars.add(ch);
                }
            }
        }
    }

    /**
     * 清除所有的缓存对象
     */
    public void clear() {
        // Containers are emptied but kept, so the next prepareBuffers reuses them; linePos and
        // textPositions keep their old values, and resetting lineCount hides the old segments.
        lastestPage = false;
        releaseLayouts();

        if (textBuffer != null)
            textBuffer.delete(0, textBuffer.length());
        if (wordElements != null) {
            wordElements.clear();
        }
        if (paragraphs != null)
        {
            paragraphs.clear();
        }
        if (highlightChars != null)
        {
            highlightChars.clear();
        }

        if (keyWordString != null)
            keyWordString.delete(0, keyWordString.length());


        clearColorRects();

        // Recycles every page image bitmap before emptying the list.
        if (imgDrawInfos != null) {
            for (ImgDrawInfo imgDrawInfo : imgDrawInfos) {
                imgDrawInfo.recycleBitmap();
            }
            imgDrawInfos.clear();
        }

        // Note images recycle only when their needRecycle flag is set.
        if (noteImgInfos != null) {
            for (NoteImgInfo noteImgInfo : noteImgInfos) {
                noteImgInfo.recycleBitmap();
            }
            noteImgInfos.clear();
        }


        cachedText = null;
        lineCount = 0;
    }

    public void clearColorRects() {
        if (colorRects != null)
            colorRects.clear();
    }

    //繪製背景
    public void drawBackgroundLayer(Canvas mCanvas) {
        try {
            SettingContent settingContent = SettingContent.getInstance();

            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (settingContent.getBackgroundMode() == 1) {
                drawTextBackground(mCanvas);
            }

        } catch (Throwable e) {
            Log.s(e);
        }
    }

    /**
     * 繪製顯示額外內容
     *
     * @param mCanvas
     */
    public void drawDisplayInfo(PageBitmap pageBitmap, Canvas mCanvas) {

        BookChapterInfo bookChapterInfo = pageBitmap.getChapterInfo();
        if (null == bookChapterInfo) //bookChapterInfo 為null 無法獲取當前閱讀進度
        {
            return;
        }
        // Header height is the chapter-name height plus the title spacing converted from dp,
        // truncated to whole pixels; the header is drawn that far above the page's start y.
        int lineSpaceing = (int) (DisplayInfoHelper.getInstance().getChapterNameHeight() + BookReadUtils.dpToPxInt(SettingContent.getInstance().getChapterTitleSpacing()));
        float fillY = pageBitmap.getStartY() - lineSpaceing;

        long readPosition = 0;
        // A dirty page shows the book name and keeps readPosition at 0; otherwise the chapter
        // title is drawn and the position is taken from the page's start offset.
        if (pageBitmap.isDirty) {
            DisplayInfoHelper.getInstance().drawBookName(bookChapterInfo.bookName, mCanvas, fillY, lineSpaceing);
        } else {
            readPosition = PageBitmap.resolveStartOffset(pageBitmap);
            DisplayInfoHelper.getInstance().drawChapterTitle(mCanvas, bookChapterInfo, false, fillY, lineSpaceing);
        }

        // A valid page counts as fully read (fileSize / fileSize = 1); otherwise progress is
        // readPosition / fileSize, for example 2500 of 10000 gives 0.25, clamped to 0..1.
        float current = pageBitmap.isValid? bookChapterInfo.fileSize : readPosition;
        float percent = current / bookChapterInfo.fileSize;
        percent = MathUtils.clamp(percent, 0.0f, 1.0f);

        DisplayInfoHelper.getInstance().drawStateBannerUncached(mCanvas,
                percent, false, bookChapterInfo,
                pageBitmap.getBitmapWidth(), pageBitmap.getMaxContentY());

    }

    /**
     * Paints in this order, each later item over the earlier ones: color rects, note rects,
     * keywords, lines, images, note images, positioned text, paragraph characters, word elements,
     * layouts. Cancellation is checked between stages and before each layout, so an early return
     * leaves the canvas partly drawn.
     */
    public void drawAll(Canvas mCanvas, Paint paint, Cancellable cancellable) {
        if (colorRects != null && colorRects.size() != 0) {
            drawColorRects(mCanvas, paint, colorRects);
        }

        if (noteRects != null && noteRects.size() != 0) {
            drawColorRects(mCanvas, paint, noteRects);
        }

        if (cancellable != null && cancellable.isCancelled()) return;

        if (keyWordString != null) {
            drawKeyWords(mCanvas, paint);
        }

        if (cancellable != null && cancellable.isCancelled()) return;

        if (lineCount > 0) {
            drawLines(mCanvas, paint);
        }
        if (cancellable != null && cancellable.isCancelled()) return;

        // 图片
        if (imgDrawInfos != null && imgDrawInfos.size() > 0) {
            drawImages(mCanvas, paint);
        }
        if (cancellable != null && cancellable.isCancelled()) return;

        // 正文的笔记图片
        if (noteImgInfos != null && noteImgInfos.size() > 0) {
            drawNoteImages(mCanvas, paint);
        }
        if (cancellable != null && cancellable.isCancelled()) return;

        if (textPositions != null) {
            try {
                // The string is rebuilt only when one of the resetting methods has set it back to
                // null.
                if (cachedText == null) {
                    cachedText = textBuffer.toString();
                }
                if (!TextUtils.isEmpty(cachedText))
                {
                    // drawPosText reads one x,y pair per character from textPositions; exceptions
                    // are logged and the later stages still run.
                    mCanvas.drawPosText(cachedText, textPositions, paint);
                }

            } catch (Exception e) {
                Log.s(e);
            }
        }
        try {
            if(null!=highlightChars&&!highlightChars.isEmpty()) {
                for(TxtChar ch : highlightChars) {
                    mCanvas.drawText(ch.getText(),ch.getX(),ch.getDrawY(),paint);
                }
            }

            if (cancellable != null && cancellable.isCancelled()) return;

            if (wordElements != null) {
                for (WordElement wordElement : wordElements) {
                    mCanvas.drawText(wordElement.text, wordElement.positionX, wordElement.positionY, paint);
                }
            }
            if (layouts != null) {
                for (ILayout iLayout : layouts) {
                    if (cancellable != null && cancellable.isCancelled()) return;
                    iLayout.draw2(mCanvas, paint);
                }
            }
        } catch (Exception e) {
            Log.s(e);
        }


    }

    /**
     * Only the first lineCount segments are drawn, even if linePos is longer.
     */
    private final void drawLines(Canvas mCanvas, Paint paint) {
        mCanvas.drawLines(linePos, 0, lineCount * 4, paint);
    }

    // region getter setter
    public int getKeyWordColor() {
        return keyWordColor;
    }


    public float[] getKeyWordPos() {
        return keyWordPos;
    }

    public StringBuffer getKeyWordString() {
        return keyWordString;
    }

    public int getLineCount() {
        return lineCount;
    }

    public float[] getLinePos() {
        return linePos;
    }

    public ArrayList<NoteImgInfo> getNoteImgInfos() {
        return noteImgInfos;
    }


    public boolean isLastestPage() {
        return lastestPage;
    }

    public void setImgDrawInfos(ArrayList<ImgDrawInfo> imgDrawInfos) {
        this.imgDrawInfos = imgDrawInfos;
    }

    public void setKeyWordColor(int keyWordColor) {
        this.keyWordColor = keyWordColor;
    }

    public void setKeyWordPos(float[] keyWordPos) {
        this.keyWordPos = keyWordPos;
    }

    public void setKeyWordString(StringBuffer keyWordString) {
        this.keyWordString = keyWordString;
    }

    protected void setLastestPage(boolean lastestPage) {
        this.lastestPage = lastestPage;
    }


    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }


    public void setLinePos(float[] linePos) {
        this.linePos = linePos;
    }


    public void setNoteImgInfos(ArrayList<NoteImgInfo> noteImgInfos) {
        this.noteImgInfos = noteImgInfos;
    }


    /**
     * These rectangles are drawn right after colorRects, with the same color handling.
     */
    public void setNoteRects(ArrayList<ColorRect> noteRects) {
        this.noteRects = noteRects;
    }

    /**
     * Replaces the position array that drawAll uses; the next prepareBuffers call zeroes it.
     */
    public void setTextPositions(int authorType, float[] data) {
        this.textPositions = data;
    }

    public String getCachedText() {
        return cachedText;
    }

    public ArrayList<ImgDrawInfo> getImgDrawInfos() {
        return imgDrawInfos;
    }


    // endregion

    public static class ColorRect {
        /**
         * Rectangle in canvas coordinates, filled with color through the shared Paint.
         */
        public RectF rect;
        public int color;

        public ColorRect(RectF rect, int color) {
            this.rect = rect;
            this.color = color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setRect(RectF rect) {
            this.rect = rect;
        }

    }

    /**
     * Reusable holder for one string and its baseline position, obtained from ObjectPoolCenter.
     */
    public static class WordElement {
        public String text;
        public float positionX;
        public float positionY;
    }

    /**
     * Same effect as clear.
     */
    public void reset() {
        clear();
    }

    /**
     * Inner class, so each instance needs an enclosing PageDrawHelper. It holds the image source
     * strings, the draw position and the loaded bitmap.
     */
    public class ImgDrawInfo {

        protected float positionX;
        protected float positionY;
        protected String src;
        protected String filePath;
        protected String assistantPath;
        protected Bitmap bitmap;

        public ImgDrawInfo(String src, String filePath, String assistantPath) {
            this.src = src;
            this.filePath = filePath;
            this.assistantPath = assistantPath;
        }

        /**
         * Always recycles a live bitmap and nulls the reference; clear calls this for every page
         * image.
         */
        public void recycleBitmap() {
            if (!BitmapHelper.isNullOrRecycled(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        public void setPosition(float x, float y) {
            this.positionX = x;
            this.positionY = y;
        }

        public String getAssistantPath() {
            return assistantPath;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getSrc() {
            return src;
        }

        public String getFilePath() {
            return filePath;
        }

        /**
         * Returns the same value as getSrc.
         */
        public String getSourceUrl() {
            return src;
        }

        public float getPositionX() {
            return positionX;
        }

        public float getPositionY() {
            return positionY;
        }

        public void setAssistantPath(String assistantPath) {
            this.assistantPath = assistantPath;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setPositionX(float positionX) {
            this.positionX = positionX;
        }

        public void setPositionY(float positionY) {
            this.positionY = positionY;
        }
    }

    /**
     * Bitmap with a draw position; needRecycle decides whether clear recycles the bitmap or leaves
     * it untouched.
     */
    public class NoteImgInfo {
        protected float positionX;
        protected float positionY;

        protected Bitmap bitmap;

        //是否需要回收
        protected boolean needRecycle;

        public NoteImgInfo(Bitmap bitmap, float positionX, float positionY, boolean needRecycle) {
            this.positionX = positionX;
            this.positionY = positionY;
            this.bitmap = bitmap;
            this.needRecycle = needRecycle;
        }

        protected void recycleBitmap() {
            if (needRecycle && !BitmapHelper.isNullOrRecycled(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public float getPositionX() {
            return positionX;
        }

        public float getPositionY() {
            return positionY;
        }

        public boolean isNeedRecycle() {
            return needRecycle;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setNeedRecycle(boolean needRecycle) {
            this.needRecycle = needRecycle;
        }

        public void setPositionX(float positionX) {
            this.positionX = positionX;
        }

        public void setPositionY(float positionY) {
            this.positionY = positionY;
        }
    }
    /**
     * These two lists are created with the object, unlike the other containers, so addParagraph
     * works before prepareBuffers; clear empties both.
     */
    public ArrayList<TxtParagraphData> paragraphs = new ArrayList<>();
    public ArrayList<TxtChar> highlightChars = new ArrayList<>();

}
