/*
 * Represents one page of book text as an ordered list of paragraphs, together with the page's
 * vertical extent (startY, endY, drawHeight, maxContentY), its starting byte offset, and links to
 * the neighbouring pages. Layout calls layoutParagraph for each paragraph, and each call moves
 * endY down. addParagraph appends a paragraph, registers it with the PageDrawHelper owned by the
 * page, and recomputes the start offset from the first paragraph. Touch and selection code maps a
 * y coordinate to a paragraph index, a line and a draw position by adding up paragraph heights
 * from startY. clearPage empties the page so it can be reused, while destroy also drops the list
 * and the draw helper.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import androidx.annotation.MainThread;

import com.tormelin.analytics.Exposable;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ExtraParagraphs;
import com.tormelin.bookread.text.readfile.ChapterEndRecommendBookParagraph;
import com.tormelin.bookread.text.readfile.ChapterEndTextLinkParagraph;
import com.tormelin.bookread.text.readfile.ChapterTitleParagraph;
import com.tormelin.bookread.text.readfile.CommonTXTParagraph;
import com.tormelin.bookread.text.readfile.ILayout;
import com.tormelin.bookread.text.readfile.ILocation;
import com.tormelin.bookread.text.readfile.OneLineParagraph;
import com.tormelin.bookread.text.readfile.StaticLayoutTXTParagraph;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.readfile.ViewParagraph;
import com.tormelin.common.data.Recyclable;
import com.tormelin.netprotocol.Response_200186;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements Recyclable through onRelease, which unlinks the neighbouring pages and clears the
 * page, and Exposable through expose, which passes the call on to every paragraph.
 */
public class PageBitmap implements Recyclable, Exposable {
    public static final float DEFAULT_RATIO = 0.1f;
    public int pageIndex;
	/**
	 * Neighbouring pages in a doubly linked chain. onRelease clears both directions so that
	 * neither neighbour keeps a link back to a released page.
	 */
	public PageBitmap prevPage, nextPage;
    public int layoutIndex;
    public PagebitmapAttachView attachView;
    /**
     * The paragraphs on this page in display order. destroy sets it to null, so most readers check
     * for null, and getParagraphs recreates it on demand.
     */
    private LinkedList<TXTParagraph> paragraphs;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative sentinel. Only
     * setRemainHeight changes it.
     */
    private float remainHeight = Float.MIN_VALUE;

    private ParagraphGroup paragraphGroup;
    
    private int bitmapHeight = 0;
    private int bitmapWidth = 0;
    private int maxContentY = 0;
    private float startY = 0;
    private float endY = 0;
    /**
     * A negative value marks a page without its own start; resolveStartOffset and hasStartOffset
     * both test for this. clearPage resets it to 0.
     */
    private long startOffset = 0;
    private float drawHeight = 0;
    private float invalidHeight = -100.0F;
    private static int padding;

    private boolean sizeIncreased = false;
    private boolean inScreen = false;
    public BookChapterInfo chapterInfo;
    public boolean isDirty = false;
    /**
     * Volatile so that a write from one thread is seen by readers on another. clearPage sets it to
     * false.
     */
    public volatile boolean isValid = true;

    private PageDrawHelper drawHelper;
    private PageInvalidate pageInvalidate;
    private boolean hasBitmap;

    /**
     * Creates the paragraph list first and then lets setSize create and prepare the draw helper
     * and store the dimensions.
     */
    public PageBitmap(int bmpWidth, int bmpHeight, int maxYForContent) {
        paragraphs = new LinkedList<TXTParagraph>();
        setSize(bmpWidth, bmpHeight, maxYForContent);
    }

    /**
     * 处理起始页为空页的情况。
     * 
     * @return 返回这一页的开头字节号
     */
    public static long resolveStartOffset(PageBitmap pageBitmap) {
        if (pageBitmap != null) {
            long startOffset = pageBitmap.startOffset;
            if (startOffset < 0) {
                if (pageBitmap.nextPage != null) {
                    startOffset = pageBitmap.nextPage.getStartOffset();
                } else if (pageBitmap.prevPage != null) {
                    startOffset = pageBitmap.prevPage.getStartOffset();
                }
            }
            return startOffset;
        }

        return 0l;
    }

    private void recycleDrawHelper() {
        if (drawHelper != null) {
            drawHelper.clear();
        }
    }

	/**
	 * Clears the bitmap to transparent in place. It skips null or recycled bitmaps, because
	 * erasing a recycled bitmap would throw.
	 */
	public static void eraseBitmap(Bitmap mBitmap) {
		if(mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
	}

    /**
     * Get the end offset of this page.
     * 
     * @return the end offset of this page.
     */
	public long getEndOffset() {
		// -1 marks an empty page. When the last paragraph ends on this page (endLine -1, or its
		// last line drawn here), its end offset is used; else the page ends where the line after
		// its last one starts.
		if (null == paragraphs || paragraphs.isEmpty() || null == paragraphs.getLast()) {
			return -1;
		}
        // Only the last paragraph decides the end. It returns getEnd when endLine is -1 or
        // isFirstLine holds; otherwise it returns the location of the line after endLine.
        TXTParagraph tp = paragraphs.getLast();
        int line = tp.getEndLine();
        if(line == -1 || tp.isFirstLine()) {
            return tp.getEnd();
        }
        return tp.getLocationForLine(line + 1);
	}

    /**
     * 更新页的开头偏移
     */
    public void updateStartOffset() {
        TXTParagraph tp = (paragraphs != null && paragraphs.size() != 0) ? paragraphs.getFirst() : null;
        long offset = 0;
        if (tp != null) {
            int line = tp.getLineCount2();
            if (line > 0) {
                offset = tp.getLocationForLine(line);
            } else {
                offset = tp.getStart();
            }
        }

        startOffset = offset;
    }

    /**
     * Rebuilds the note highlight rectangles from scratch. The old rectangles are cleared first,
     * so a page with no chapter info or no notes ends with none.
     */
    public void updateBookNoteRects() {
        PageDrawHelper drawHelper = getDrawHelper();
        ArrayList<PageDrawHelper.ColorRect> colorRectList = null;
        drawHelper.setNoteRects(null);
        BookChapterInfo chapterInfo = getChapterInfo();
        List<BookNoteBean> bookNoteBeans = chapterInfo == null ? null : chapterInfo.bookNoteBeans;
        if (bookNoteBeans == null)
            return;

        for (BookNoteBean noteBean : bookNoteBeans) {
            // Every note is tested against every CommonTXTParagraph. The loop costs notes times
            // paragraphs, and other paragraph types never get highlights.
            for (TXTParagraph paragraph : paragraphs) {
                if (paragraph instanceof CommonTXTParagraph) {
                    CommonTXTParagraph commonTXTParagraph = (CommonTXTParagraph) paragraph;
                    List<Rect> rectList = commonTXTParagraph.getNoteRects(this, noteBean);
                    if (rectList != null && rectList.size() > 0) {
                        // Keeps the RGB bits and subtracts 0x6a000000, which wraps around to an
                        // alpha byte of 0x96. For example, 0xffff0000 becomes 0x00ff0000 and then
                        // 0x96ff0000.
                        int color = noteBean.getColor() & 0xffffff;
                        color = color - 0x6a000000;
                        for (Rect noteRect : rectList) {
                            PageDrawHelper.ColorRect colorRect = new PageDrawHelper.ColorRect(new RectF(noteRect),
                                    color);
                            if (colorRectList == null) {
                                colorRectList = new ArrayList<PageDrawHelper.ColorRect>();
                            }
                            colorRectList.add(colorRect);
                        }
                    }
                }
            }
        }
        // The list stays null when no rectangle was found, so the draw helper receives null rather
        // than an empty list.
        drawHelper.setNoteRects(colorRectList);
    }

    /**
     * Calls translateText on the draw helper and then onDetached on each paragraph.
     */
    public void resetLayoutState() {
		if (drawHelper != null) {
			drawHelper.translateText();
        }

        if (paragraphs != null) {
            for (TXTParagraph tp : paragraphs) {
                tp.onDetached();
            }
        }
    }

    /**
     * Clamps paragraphIndex into the list and returns an empty string for two-column paragraphs. A
     * negative index becomes the data length capped at 10, a limit of -1 means no limit, and each
     * '\r' becomes a space. For data "abcdefgh", index 2 and limit 3, the result is "cde".
     */
    public String getTextWithLimit(int paragraphIndex, int index, int limit) {
        if (paragraphs == null)
            return null;

        if (paragraphIndex < 0)
            paragraphIndex = 0;

        if (paragraphIndex >= paragraphs.size()) {
            paragraphIndex = paragraphs.size() - 1;
        }

        TXTParagraph tp = paragraphs.get(paragraphIndex);
        if (tp.isTwoColumn())
            return "";

        if (index < 0) {
            index = tp.getData().length();
            if (index > 10)
                index = 10;

            Log.d("index == -1");
        }
        String content = tp.getData().substring(index);
        if (limit != -1 && content.length() > limit) {
            content = content.substring(0, limit);
        }

        content = content.replace('\r', ' ');
        return content;
    }

    /**
     * Refreshes the views of the view paragraphs and the paragraph group.
     */
	public void refreshViewParagraphs() {
		// Only ViewParagraph entries whose view is a ParagraphView are refreshed. The group is
		// told about the change afterwards, even when no view was refreshed.
		if (null != paragraphs) {
			for (TXTParagraph paragraph : paragraphs) {
				if (paragraph instanceof ViewParagraph) {
                    View view = ((ViewParagraph) paragraph).getView();
                    if(view instanceof ViewParagraph.ParagraphView) {
                        ((ViewParagraph.ParagraphView)view).refresh();
                    }
				}
			}
        }
        
        // Copies the field into a local before the null check and the call, so both use the same
        // object.
        ParagraphGroup pGroup = paragraphGroup;
        if(pGroup != null) {
            pGroup.onParagraphChanged(true);
        }
	}

    /**
     * Starts from the stored bitmap height, which setSize has already increased by padding. In
     * page turn mode 1 the top and bottom content insets are subtracted, so a height of 1000 with
     * insets of 40 and 60 gives 900.
     */
    public int getContentHeight() {
        int retValue = this.bitmapHeight;
        if (SettingContent.getInstance().getPageTurnMode() == 1) {
            Rect rect = PageTurnHelper.getContentInsets();
            retValue = retValue - rect.top - rect.bottom;
        }
        return retValue;
    }

    /**
     * Returns -1 for a two column paragraph.
     */
    public int getOffsetAt(int paragraphIndex, int line, float pos) {
        // Clamps the paragraph index into range, then asks that paragraph for the offset at the
        // given line and horizontal position.
        if (paragraphs == null)
            return 0;

        if (paragraphIndex < 0)
            paragraphIndex = 0;

        if (paragraphIndex >= paragraphs.size()) {
            paragraphIndex = paragraphs.size() - 1;
        }

        TXTParagraph tp = paragraphs.get(paragraphIndex);
        if(tp.isTwoColumn())
            return -1;

        return tp.getOffsetAt(line, pos);
    }

    /**
     * Returns an empty string when there is no paragraph list, but null when the lookup throws,
     * for example for an index outside the list.
     */
    public String getClickedText(int paraIndex, float x, float y) {
        if (paragraphs == null)
            return "";

        try {
            TXTParagraph tp = paragraphs.get(paraIndex);
            return tp.getTextAt(x, y);
        } catch (Exception e) {
            Log.error(e);
        }
        return null;
    }

    /**
     * 查找某个Y轴上的文字段落行，并获取这一行的Y轴位置
     * 
     * @param y
     *            Y轴的值
     * @return 返回一页的起始Y轴加上到这个段落前面的距离以及落到这个段落的文字行的Y轴长度。
     *         如果不存在，就返回0。
     */
    public float getLineYAt(float y, float paragraphDistance, float lineHeight, float mTextSize) {
        // The y check compares against the page height endY minus startY, while the summing below
        // starts from startY.
        if (y > (endY - startY)) {
            return 0;
        }

        float retValue = getStartY();
        TXTParagraph tp = null;
        // Walks the paragraphs with a non-zero getPaddingTop, adding each height plus
        // paragraphDistance, and stops at the first one whose bottom plus paragraphDistance
        // reaches y. tp ends as that paragraph, or as the last counted one when y lies below all
        // of them.
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getPaddingTop() != 0) {
                tp = paragraphs.get(i);
                if (tp.getPaddingTop() + retValue + paragraphDistance >= y) {
                    break;
                }
                if (tp.getPaddingTop() != 0) {
                    retValue += paragraphs.get(i).getPaddingTop() + paragraphDistance;
                }
            }
        }

        if (tp == null) {
            return 0;
        }

        float y2 = y - retValue;
        int lineIndex = (int) (y2 / lineHeight);
        if (y2 % lineHeight > mTextSize * 3.0F / 4.0F) {
            lineIndex++;
        }
        if (lineIndex > tp.getCharCount() - 1)
            lineIndex = tp.getCharCount() - 1;

        if (lineIndex < 1) {
            return retValue + (tp instanceof OneLineParagraph ? tp.getPaddingTop() : 0);
        }
        return retValue + lineHeight * lineIndex;
    }

    /**
     * 获取某个段落的开头的某行在本页面的Y轴长度
     * 
     * @param paragraphStart
     *            段落开头的字节号
     * @param line
     *            要获取Y轴长度的行号
     * @return 这一行相对于本页面开头的Y轴长度
     */
    public float getParagraphLineY(long paragraphStart, int line, float paragraphDistance, float mOneLineTextHeight) {
        // Starts below the chapter name area and adds the height plus paragraphDistance of each
        // paragraph before the one whose getStart equals paragraphStart. Within that paragraph it
        // adds (line minus getLineCount2) times mOneLineTextHeight. It returns 0 when no paragraph
        // matches.
        float retValue = getStartY() + DisplayInfoHelper.getInstance().getChapterNameHeight();

        int lineIndex;
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getStart() == paragraphStart) {
                lineIndex = line - paragraphs.get(i).getLineCount2();
                retValue = retValue + lineIndex * mOneLineTextHeight;
                return retValue;
            }
            if (paragraphs.get(i).getPaddingTop() != 0) {
                retValue += paragraphs.get(i).getPaddingTop() + paragraphDistance;
            }
        }

        Log.d("no find");
        return 0;
    }

    /**
     * Unlike the clamping lookups, an index past the end returns -1 here instead of using the last
     * paragraph. Two-column paragraphs also give -1.
     */
    public long getNextLineOffset(int index, int line, boolean isBOF) {
        if (paragraphs == null)
            return -1;

        if (index < 0)
            index = 0;

        if (index >= paragraphs.size())
            return -1;

        TXTParagraph tp = paragraphs.get(index);
        if(tp.isTwoColumn())
            return -1;

        return tp.getLocationAt(line, isBOF);
    }

    /**
     * Creates and prepares the helper lazily. This is needed after destroy has set it to null,
     * because setSize will not run again on an existing page.
     */
    public PageDrawHelper getDrawHelper() {
        if (drawHelper == null) {
            drawHelper = new PageDrawHelper(this);
            drawHelper.prepareBuffers();
        }
        return drawHelper;
    }

    /**
     * 判断该页面是否包含指定的一个或者多个段落类型
     */
    public boolean containsParagraphType(Class<?>... paragraphClass) {
        if (paragraphs == null)
            return false;
        if (paragraphClass == null)
            return false;
        if (paragraphClass.length == 0)
            return false;
        for (TXTParagraph txtParagraph : paragraphs) {
            if (txtParagraph == null)
                continue;
            for (Class<?> classType : paragraphClass) {
                if (txtParagraph.getClass() == classType)
                    return true;
            }
        }
        return false;
    }

    /**
     * Null paragraphs are ignored, and so is a OneLineParagraph whose endLine is 0; neither
     * changes the start offset.
     */
    public void addParagraph(TXTParagraph para) {
        if (para == null)
            return;

        if (paragraphs == null)
            paragraphs = new LinkedList<TXTParagraph>();

        if (para instanceof OneLineParagraph && para.getEndLine() == 0)
            return;

        paragraphs.add(para);

        // register the layout with the draw helper.
        if (para instanceof ILayout) {
            ILayout layout = (ILayout) para;
            // Registration happens only while a draw helper exists. A layout added after destroy,
            // before getDrawHelper recreates the helper, is not registered.
            if (drawHelper != null) {
                drawHelper.addLayout(layout);
            }
        }

        // Recomputed on every add. It only changes the value when the added paragraph is the first
        // one.
        updateStartOffset();
    }

    /**
     * Adds each paragraph to attachView. It is marked for the main thread because it works on the
     * attached view, and it does nothing while no view is attached.
     */
    @MainThread
    public void bindAttachView() {
        if (paragraphs == null)
            return;

        if (attachView == null)
            return;

        for (TXTParagraph itemParagraph : paragraphs) {
            if (itemParagraph != null) {
                itemParagraph.addToParent(attachView);
            }
        }
    }

	/**
	 * Calls recycle on each paragraph but keeps them in the list. Compare clearPage, which also
	 * empties the list.
	 */
	public void refreshParagraphs() {
		
		if (paragraphs == null) {
			return;
		}
		
		int size = paragraphs.size();
		for (int i = 0; i < size; i++) {
			paragraphs.get(i).recycle();
		}
	}

    /**
     * Keeps the list object and the draw helper for reuse, unlike destroy. It detaches each
     * paragraph from its group, empties the list, marks the page invalid and resets startY, the
     * chapter and the start offset to their empty values.
     */
    public void clearPage() {
		releaseDrawHelper();
		
		if (null != paragraphs) {
			for (TXTParagraph p : paragraphs) {
                p.clearParagraphGroup();
            }
			paragraphs.clear();
		}
        if (drawHelper != null) {
            drawHelper.clear();
        }
        startY = 0;
        isDirty = false;
        isValid = false;
        chapterInfo = null;
        startOffset = 0;
    }

    /**
     * Also sets the paragraph list and the draw helper to null. Later calls to getParagraphs or
     * getDrawHelper recreate them, while addParagraph skips layout registration until then.
     */
    public void destroy() {
        recycleDrawHelper();

        if (paragraphs != null) {
            paragraphs.clear();
            paragraphs = null;
        }

        if (drawHelper != null) {
            drawHelper.reset();
            drawHelper = null;
        }
        inScreen = false;
        startY = 0;
    }

    /**
     * 检测绘图辅助类是否完成
     */
    public boolean isDrawHelperDone() {
        // Returns false when no draw helper exists.
        return drawHelper != null ? drawHelper.isLastestPage() : false;
    }

    /**
     * Drops the invalidate callback and calls onPageShown on each paragraph.
     */
    public void detachViews() {
        setPageInvalidate(null);

        if (paragraphs != null) {
            for (TXTParagraph tp : paragraphs) {
                if (tp != null)
                    tp.onPageShown();
            }
        }
    }

    /**
     * 判断点y是否落在在某个一行段落上
     * 
     * @param y
     *            检测点
     * @return 落在一行段落上就返回true
     */
    public boolean isPointOnOneLine(float y) {
        for (TXTParagraph tp : paragraphs) {
            if (tp instanceof OneLineParagraph) {
                OneLineParagraph olp = (OneLineParagraph) tp;
                if (olp.hitTestPoint(0, y)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void expose() {
        if (null == paragraphs)
            return;

        for (TXTParagraph p : paragraphs) {
            if (null != p)
                p.expose();
        }
    }

    /**
     * 检侧位置是否落在段落的末尾
     * 
     * @param y
     *            测试的位置
     */
    public boolean isAtParagraphEnd(float y, float paragraphDistance, float lineHeight) {
        // A y below the content area is moved half a line above maxContentY, so that it still
        // lands on the last line.
        if (y > maxContentY)
            y = maxContentY - lineHeight / 2;

        if (y > endY - startY)
            return false;

        float lineY = getStartY();
        TXTParagraph tp = null;
        // Uses the same accumulation as getLineYAt, except the stop test is strict.
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getPaddingTop() != 0) {
                tp = paragraphs.get(i);
                if (tp.getPaddingTop() + lineY + paragraphDistance > y) {
                    break;
                }
                if (tp.getPaddingTop() != 0) {
                    lineY += paragraphs.get(i).getPaddingTop() + paragraphDistance;
                }
            }
        }

        if (tp == null) {
            return false;
        }

        // Returns true only for a paragraph that finishes on this page, marked by endLine -1.
        if (tp.getEndLine() != -1) {
            return false;
        }

        // When the loop stopped at this paragraph, y minus lineY lies below height plus
        // paragraphDistance, so this test makes it true only within paragraphDistance either side
        // of the paragraph's bottom. With height 120, distance 10 and lineY 0, a y between 110 and
        // 130 is true.
        return y - lineY + paragraphDistance > tp.getPaddingTop();
    }

    public void drawParagraphs(Canvas canvas, Paint paint, BookNoteBean stubBookNote) {
        // Every paragraph draws its own notes with the shared canvas and paint. stubBookNote is
        // passed unchanged to each paragraph.
        for (TXTParagraph paragraph : paragraphs) {
            paragraph.drawNote(this, canvas, paint, stubBookNote);
        }
    }

    public void refreshAttachViews() {
        if (paragraphs == null) {
            return;
        }

        // Updates the day mode of the view paragraphs first and then refreshes the attached view.
        for (TXTParagraph p : paragraphs) {
            if(p instanceof ViewParagraph) {
                ((ViewParagraph)p).refreshDayMode();
            }
        }

        if(attachView != null) {
            attachView.refreshViews();
        }
    }

    public boolean hasParagraphs() {
        return paragraphs != null && paragraphs.size() > 0;
    }

    /**
     * A non-forced layoutParagraph.
     */
    public float layoutParagraphOnce(TXTParagraph para, float lastY, Paint mPaint) {
        return layoutParagraph(para, lastY, mPaint, false);
    }

    /**
     * drawContent returns the y below the paragraph. It is given maxContentY and sizeIncreased so
     * that it can stop at the page bottom.
     */
    public float layoutParagraph(TXTParagraph para, float lastY, Paint mPaint, boolean isForce) {
        float y = para.drawContent(this, mPaint, lastY, isForce, maxContentY, sizeIncreased);

        // Selectable paragraphs pull the next one up by the selectable space. Other paragraphs get
        // the paragraph space only when their final line is on this page.
        if (para.isSelectable()) {
            y -= SettingContent.getInstance().getSelectableSpace();
        } else {
            // 段落末行之后加上段后距
            if (para.getEndLine() == -1 || para.getEndLine() == (para.getCharCount() - 1)) {
                y += SettingContent.getInstance().getParagraphSpace();
            }
        }

        // A last-page paragraph or a OneLineParagraph that runs past maxContentY leaves endY
        // unchanged, and drawHeight is taken from the current endY instead.
        if (y > maxContentY && (para.isLastPage() || para instanceof OneLineParagraph)) {
            float lineHeight = endY - startY - (para instanceof OneLineParagraph ? 0 : mPaint.getTextSize());
            drawHeight = lineHeight;
        } else {
            endY = y;
            // The text size is subtracted except for OneLineParagraph. With startY 0, y 800 and
            // text size 40, drawHeight is 760.
            drawHeight = y - startY - (para instanceof OneLineParagraph ? 0 : mPaint.getTextSize());
        }

        return y;
    }

    public boolean handleTouch(float x, float y, int action) {
        // The first ILocation paragraph that reports a hit consumes the touch. Later paragraphs
        // are not asked.
        for (TXTParagraph paragraph : paragraphs) {
            if (paragraph instanceof ILocation && ((ILocation) paragraph).isHit(x, y, action)) {
                return true;
            }
        }
        return false;
    }

    public void releaseDrawHelper() {
        if (drawHelper != null) {
            drawHelper.clear();
        }
    }

    public String getTextFrom(int paragraphIndex, int index) {
        return getTextWithLimit(paragraphIndex, index, -1);
    }

    /**
     * 在页面上寻找某个位置所对应的段落和行，计算对应的Y轴高度
     * 
     * @param y
     * @return {@link ParaInfo} 会一直返回一个项目
     */
    public ParaInfo findParaInfo(float y, float paragraphDistance, float lineHeight) {
        ParaInfo paraInfo = new ParaInfo();
        try {
            fillParaInfo(y, paragraphDistance, lineHeight, paraInfo);
        } catch (Throwable e) {
            Log.d(e);
            paraInfo.lineIndex = 0;
            paraInfo.drawY = 0;
            paraInfo.paraIndex = 0;
        }
        return paraInfo;
    }

    /**
     * Fills paraInfo in place. Unlike findParaInfo, it lets exceptions reach the caller.
     */
    public void fillParaInfo(float y, float paragraphDistance, float lineHeight, ParaInfo paraInfo) {
        if (y > maxContentY)
            y = maxContentY - lineHeight / 2;

        TXTParagraph tp = null;
        // Skips paragraphs with zero height and selectable ones, and only considers
        // CommonTXTParagraph entries. It stops at the first one whose bottom (getTopOffset plus
        // height) reaches y; if y lies below all of them, the last one is kept.
        for (int i = 0; i < paragraphs.size(); i++) {
            TXTParagraph t = paragraphs.get(i);

            if (t.getPaddingTop() == 0 || t.isSelectable())
                continue;

            if (t instanceof CommonTXTParagraph) {
                CommonTXTParagraph commit = (CommonTXTParagraph) t; 
                tp = t;
                if (y <= commit.getTopOffset() + t.getPaddingTop())
                    break;
            }
        }

        if (tp == null) {
            paraInfo.lineIndex = 0;
            paraInfo.drawY = 0;
            paraInfo.paraIndex = 0;
            return;
        }

        int lineIndex;
        float lineY, top;

        top = ((CommonTXTParagraph)tp).getTopOffset();
        // Counts whole lines below the paragraph top, never fewer than 0, and shifts by
        // getLineCount2. It is then capped at endLine, or at getCharCount minus 1 when endLine is
        // -1. With top 100, lineHeight 40, y 190, getLineCount2 3 and endLine 4, the steps give 2,
        // then 5, then 4.
        lineIndex = Math.max(0, (int) ((y - top) / lineHeight));
        lineIndex += tp.getLineCount2();

        int endLine = tp.getEndLine();
        if (endLine == -1) {
            lineIndex = Math.min(lineIndex, tp.getCharCount() - 1);
        } else {
            lineIndex = Math.min(lineIndex, endLine);
        }

        // Continuing that example, lineY is 100 plus 40 times (4 minus 3), which is 140.
        lineY = top + lineHeight * (lineIndex - tp.getLineCount2());
		// A StaticLayoutTXTParagraph replaces both values with its own y lookups. If those throw,
		// the values computed above are kept.
		if (tp instanceof StaticLayoutTXTParagraph) {
            try  {
                StaticLayoutTXTParagraph sParagraph = (StaticLayoutTXTParagraph)tp;
                lineY = sParagraph.findLineTopAt(y);
                lineIndex = sParagraph.findLineIndexByY(y);
            }catch(Exception e) {
                com.tormelin.commonlib.utils.Log.error(e);
            }
        }

        paraInfo.drawY = lineY;
        paraInfo.lineIndex = lineIndex;
        // Uses indexOf, so the result is the position in the current list.
        paraInfo.paraIndex = paragraphs.indexOf(tp);
    }

    /**
     * Holds the result of a y lookup: paragraph position, line and draw y. All three default to 0,
     * which callers also receive when nothing is found.
     */
    public class ParaInfo {

        public ParaInfo() {
        }

        // 所在段落的位置（索引）
        public int paraIndex = 0;

        // 所在段落的行数
        public int lineIndex = 0;

        // 行在页面上的位置
        public float drawY = 0;

        @Override
        public String toString() {
            return "ParaInfo{" +
                    "paraIndex=" + paraIndex +
                    ", lineIndex=" + lineIndex +
                    ", drawY=" + drawY +
                    '}';
        }
    }

    /**
     * Passes the keyword to every paragraph through setParagraphTag.
     */
    public void searchKeyword(String keyword) {
        if (paragraphs == null)
            return;

        int count = paragraphs.size();
        for (int i = 0; i < count; i++) {
            TXTParagraph paragraph = paragraphs.get(i);
            paragraph.setParagraphTag(keyword);
        }
    }

    /**
     * 用于计算下划线值
     */
    public ParaInfo computeParaInfo(float y, float paragraphDistance, float lineHeight) {
        ParaInfo retValue = new ParaInfo();

        if (y > maxContentY)
            y = maxContentY - lineHeight / 2;

        if (y > endY || y < startY) {
            return retValue;
        } else {
            TXTParagraph tp = null;
            float lineY = getStartY() + DisplayInfoHelper.getInstance().getChapterNameHeight();
            int curPar = 0;
            if (null == paragraphs) {
                paragraphs = new LinkedList<TXTParagraph>();
            }

            // Stops at the paragraph whose bottom plus paragraphDistance passes y (with 0.001
            // tolerance) or passes endY minus one line. If the loop runs off the end, curPar is
            // pulled back to the last index.
            for (curPar = 0; curPar < paragraphs.size(); curPar++) {
                if (paragraphs.get(curPar).getPaddingTop() != 0) {
                    tp = paragraphs.get(curPar);
                    if (tp.getPaddingTop() + lineY + paragraphDistance > (y + 0.001f)
                            || tp.getPaddingTop() + lineY + paragraphDistance > (endY - lineHeight)) {
                        break;
                    }
                    if (tp.getPaddingTop() != 0) {
                        lineY += paragraphs.get(curPar).getPaddingTop() + paragraphDistance;
                    }
                }
            }

            if (tp != null) {

                if (curPar == paragraphs.size()) {
                    curPar = curPar - 1;
                    Log.error("findParaInfo out of range ...........................................");
                }

                retValue.paraIndex = curPar;

                int lineIndex;
                float y2 = y - lineY;
                // A y past the paragraph's getCharCount lines selects getCharCount minus
                // getLineCount2 minus 1. Otherwise it floors y2 by lineHeight and adds one when
                // the remainder falls within 0.01 of a full line, so float error cannot drop a
                // line.
                if (y2 >= tp.getCharCount() * lineHeight)
                {
                    lineIndex = tp.getCharCount() - tp.getLineCount2() - 1;
                } else {
                    lineIndex = (int) ((y2) / lineHeight);
                    if (Math.abs((y2) % lineHeight - lineHeight) < 0.01) {
                        lineIndex++;
                    }
                }

                if (((lineIndex + 1) * lineHeight) > (tp.getPaddingTop() + 0.1f)) {
                    lineIndex = lineIndex - 1;
                }

                // The index is capped at getCharCount minus 1 before the lookup, and a negative
                // result becomes 0. For a two-column paragraph drawY is its bottom; otherwise it
                // is the top of the chosen line.
                int realLineIndex = tp.getOffsetForLine(lineIndex >= tp.getCharCount() ? tp.getCharCount() - 1 : lineIndex);
                retValue.lineIndex = realLineIndex >= 0 ? realLineIndex : 0;

                if(tp.isTwoColumn()) {
                    lineY += tp.getPaddingTop();
                } else {
                    lineY += lineIndex * lineHeight;
                }
                retValue.drawY = lineY;
            }
        }

        return retValue;

    }

    public int getLineHead(int line) {
        if (paragraphs == null)
            return 0;

        int index = 0;
        TXTParagraph tp = null;
        int lineIndex = line;
        int remainLine = 0;
        while (true) {
            if (paragraphs.size() == 0) {
                return 0;
            }

            // Past the end, the index stays on the last paragraph. If that paragraph's span, using
            // the previous paragraph's getLineCount2, is zero, it logs and stops with a remainder
            // of 0.
            if (index >= paragraphs.size()) {
                index = paragraphs.size() - 1;
                if (tp != null && (paragraphs.get(index).getCharCount() - tp.getLineCount2()) == 0) {
                    Log.d("findParaLineHead error line: " + line);
                    break;
                }
            }

            tp = paragraphs.get(index);
            lineIndex -= tp.getCharCount() - tp.getLineCount2();
            if (lineIndex <= 0) {
                remainLine = lineIndex;
                break;
            }
            index++;
        }

        return tp.getLineIndexAt(remainLine + tp.getCharCount() - 1);
    }

    public void setLastestPage(boolean isLastestPage) {
        if (drawHelper != null) {
            drawHelper.setLastestPage(isLastestPage);
        }
    }

    /**
     * An index past the end gives the last paragraph's start. A null list gives 0.
     */
    public long getParagraphStartAt(int pIndex) {
        if (paragraphs == null)
            return 0;
        if (pIndex >= paragraphs.size())
            return paragraphs.getLast().getStart();
        TXTParagraph p = paragraphs.get(pIndex);
        return p.getStart();
    }

    /**
     * Stores the group, then works on an array copy of the list rather than iterating the list
     * itself. A failed copy is tried once more, and if both attempts fail no paragraph gets the
     * group.
     */
    public void setParagraphGroup(ParagraphGroup mParagraphGroup) {
		paragraphGroup = mParagraphGroup;
        if(paragraphs != null) {
            LinkedList<TXTParagraph> ts = paragraphs;
            Object[] objects = null;
            try{
                objects = ts.toArray();
            }catch(Exception ex){
                try {
                    objects = ts.toArray();
                }catch(Exception e) {
                }
            }
            if(objects != null) {
                int s = objects.length;
                for (int i = 0; i < s; i++) {
                    Object o = objects[i];
                    if (o instanceof TXTParagraph) {
                        ((TXTParagraph) o).setParagraphGroup(mParagraphGroup);
                    }
                }
            }
        }
    }

    /**
     * Measures a position within a line of a paragraph.
     * 
     * @param pIndex
     *            The index for paragraph.
     * @param lineIndex
     *            The line index within the paragraph.
     * @param width
     *            The horizontal position.
     * @param textSize
     *            The text size.
     */
    public float measureTextAt(int pIndex, int lineIndex, float width, int textSize) {
        if (paragraphs == null)
            return 0;

        if (pIndex < 0)
            pIndex = 0;

        if (pIndex >= paragraphs.size()) {
            pIndex = paragraphs.size() - 1;
        }

        TXTParagraph tp = paragraphs.get(pIndex);
        if(tp.isTwoColumn()) {
            return (int)width;
        }

        return tp.measureLine(bitmapWidth, lineIndex, width, textSize, sizeIncreased);
    }

    /**
     * Returns false for every paragraph, so getParagraphIndexForLine always takes its default
     * branch.
     */
    public static boolean isSpecialParagraph(TXTParagraph tp) {
        return false;
    }

    public float getEndY() {
        return endY;
    }

    public void setDrawHeight(int newDrawHeight) {
        drawHeight = newDrawHeight;
    }

    /**
     * Clamps the paragraph index. A two-column paragraph returns the width truncated to an
     * integer, and other paragraphs use lineWidthAt.
     */
    public float getCharOffsetAt(int pIndex, int lineIndex, float width) {
        if (paragraphs == null)
            return 0;

        if (pIndex < 0)
            pIndex = 0;

        if (pIndex >= paragraphs.size()) {
            pIndex = paragraphs.size() - 1;
        }

        TXTParagraph tp = paragraphs.get(pIndex);
        if(tp.isTwoColumn()) {
            return (int)width;
        }

        return tp.lineWidthAt(lineIndex, width);
    }

    public final float getDrawHeight() {
        return drawHeight;
    }

    public float getRemainHeight() {
        return remainHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public int getMaxContentY() {
        return maxContentY;
    }

    public PageInvalidate getPageInvalidate() {
        return pageInvalidate;
    }

    public void setPageInvalidate(PageInvalidate pageInvalidate) {
        this.pageInvalidate = pageInvalidate;
    }

    public long getStartOffset() {
        return startOffset;
    }

    /**
     * 获取位图y位置
     */
    public float getStartY() {
        return startY;
    }

	public void onFirstDraw(boolean isFirstDraw) {
	}

    /**
     * Always returns null. hasBitmap is a separate flag set through setHasBitmap.
     */
    public Bitmap getBitmap() {
        return null;
    }

    /**
     * Never returns null. A page whose list was dropped by destroy gets a new empty list.
     */
    public LinkedList<TXTParagraph> getParagraphs() {
        if(paragraphs == null)
            paragraphs = new LinkedList<TXTParagraph>();
        return paragraphs;
    }

    /**
     * 表明此页是否含有广告
     * 
     * @return 如果含有，就返回true。
     */
    public boolean hasAdvertiseParagraph() {
        return containsParagraphType(AdvertiseParagraph.class);
    }

    /**
     * True when any listed chapter-end paragraph class is present, either the two classes named
     * here or those from ExtraParagraphs.chapterEndKinds.
     */
    public boolean hasChapterEndParagraph() {
        return containsParagraphType(ChapterEndTextLinkParagraph.class, ChapterEndRecommendBookParagraph.class)
                || containsParagraphType(ExtraParagraphs.chapterEndKinds());
    }

    public boolean hasTextParagraph() {
        return containsParagraphType(ChapterTitleParagraph.class) || containsParagraphType(StaticLayoutTXTParagraph.class);
    }

    public boolean isEmpty() {
        return paragraphs == null || paragraphs.size() == 0;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public boolean isInRange(float y) {
        return false;
    }

    public float getInvalidHeight() {
        return invalidHeight;
    }

    public boolean hasStartOffset() {
        return startOffset >= 0;
    }

    public boolean isInScreen() {
        return inScreen;
    }

    public void setInScreen(boolean inScreen) {
        this.inScreen = inScreen;
    }

    public void setRemainHeight(float lastPageBitmapremainHeight) {
        remainHeight = lastPageBitmapremainHeight;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public boolean getHasBitmap() {
        return hasBitmap;
    }

    public void setHasBitmap(boolean hasBitmap) {
        this.hasBitmap = hasBitmap;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setMaxContentY(int maxYForContent) {
        maxContentY = maxYForContent;
    }

    /**
     * Creates the list and the draw helper only when they are missing, and resets startY. The
     * stored width and height are the arguments plus the static padding.
     */
    public void setSize(int bmpWidth, int bmpHeight, int maxYFroContent) {
        if (paragraphs == null)
            paragraphs = new LinkedList<TXTParagraph>();

        if (drawHelper == null) {
            drawHelper = new PageDrawHelper(this);
            drawHelper.prepareBuffers();
        }

        startY = 0;
        int width = bmpWidth + padding;
        int height = bmpHeight + padding;
        // Compares the width and height stored by the previous call before they are overwritten.
        // On the first call both are 0, which gives false.
        sizeIncreased = bitmapWidth > bitmapHeight;

        maxContentY = maxYFroContent;
        bitmapHeight = height;
        bitmapWidth = width;

        DisplayInfoHelper.getInstance().setRotating(sizeIncreased);
    }

    /**
     * Subtracts each paragraph's getCharCount minus getLineCount2 from lineIndex and returns the
     * index where the remainder reaches 0 or less. With lineIndex 5 and spans of 4 and 3, that is
     * index 1. A line past every paragraph returns the list size.
     */
    public int getParagraphIndexForLine(int lineIndex) {
        if (paragraphs == null)
            return 0;

        int index = 0;
        for (; index < paragraphs.size(); index++) {
            TXTParagraph p = paragraphs.get(index);
            if (index > 0 && isSpecialParagraph(p) && isSpecialParagraph(paragraphs.get(index - 1)))
                lineIndex -= 0;
            else if (isSpecialParagraph(p))
                lineIndex -= 1;
            else
                lineIndex -= p.getCharCount() - p.getLineCount2();

            if (lineIndex <= 0)
                return index;
        }

        return index;
    }

    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public static int getPadding() {
        return padding;
    }

    /**
     * Matches the paraIndex field of each paragraph, not its position in this page's list.
     */
    public boolean hasParagraph(int paragraphIndex) {
        LinkedList<TXTParagraph> paragraphs = this.paragraphs;
        if (paragraphs == null)
            return false;

        for (TXTParagraph textParagraph : paragraphs) {
            if (textParagraph == null)
                continue;
            if (textParagraph.paraIndex == paragraphIndex) {
                return true;
            }
        }

        return false;
    }

    @Override
	public void onRelease() {
        // detachViews runs only on the main thread. A release from another thread skips it but
        // still unlinks the neighbours and clears the page.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            detachViews();
        }

		if (prevPage != null) {
			prevPage.nextPage = null;
			prevPage = null;
		}
		
		if (nextPage != null) {
			nextPage.prevPage = null;
			nextPage = null;
		}

		clearPage();
	}

    /**
     * Returns the end offset of the given paragraph, or of the last paragraph when the index is
     * past the end.
     */
    public long getLineOffset(int paragraphIndex) {
        if (paragraphs == null)
            return 0;

        long retValue = 0;
        if (paragraphIndex >= paragraphs.size()) {
            retValue = paragraphs.getLast().getEnd();
        } else {
            TXTParagraph p = paragraphs.get(paragraphIndex);
            retValue = p.getEnd();
        }
        return retValue;
    }

	/**
	 * Passes the information to the attached view and does nothing while no view is attached.
	 */
	public void setChargeInfo(Response_200186 info, ChargeBuyNowCallBack callBack) {
        if(attachView != null) {
            attachView.setChargeInfo(info, callBack);
        }
    }
}
