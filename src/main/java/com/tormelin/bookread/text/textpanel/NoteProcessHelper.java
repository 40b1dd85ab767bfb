/*
 * Drives note selection on the reading view. A long press on a text paragraph (startNoting) makes
 * it BookNoteHelper's current note and arms a 500 ms timer that can turn noting on. Host touch
 * events then move the start or end handle through onHandleTouch and onHandleMove. Each move maps
 * view coordinates to character locations, refuses ranges that overlap saved notes, writes the new
 * bounds into the current note and refreshes a magnifier popup showing a scaled crop of the parent
 * view's drawing cache. Layout mode 0 maps y across all cached pages, while other modes use only
 * the slot-2 page plus a page-turn offset. startNoting creates the popup, so it must precede the
 * touch handlers.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.tormelin.bookread.BookNoteHelper;
import com.tormelin.bookread.R;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.CommonTXTParagraph;
import com.tormelin.bookread.text.readfile.StaticLayoutTXTParagraph;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.utils.Log;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handle points are view-space coordinates. The touch handlers write them, and drawHandles,
 * onNoteSelectedDraw and the magnifier task read them. release clears host, so it has to be the
 * last call on an instance.
 */
public class NoteProcessHelper {

    /**
     * Delay between a down event, or the long press firing, and the magnifier popup appearing.
     * Each scheduling first removes any pending run of showMagnifierTask, so only the latest one
     * fires.
     */
    private static final long MAGNIFIER_POPUP_DELAY_MILLISEC = 200L;

    /**
     * Vertical gap in pixels between the touch point and the magnifier when it sits above the
     * finger: its top is touch y minus the drawable height minus this gap. Computed once from 50
     * dp when the class loads.
     */
    public static int MAGNIFIER_GAP = Utils.dpToPxInt(50);
    /**
     * Distance below the touch point used when the above-finger position would be negative; the
     * popup then switches to the up drawable. Example: touch y 120, drawable height 200 and gap
     * 100 give -180, so the top becomes 120 plus this shift.
     */
    public static int MAGNIFIER_SHIFT = Utils.dpToPxInt(110);

    /**
     * Reflection handles for the view attach info and its 32-bit drawing-cache flag.
     * disableBitmapCache32 looks them up once, and every instance shares them.
     */
    static Field attachInfoField = null;
    static Class<?> attachInfoClass = null;
    static Field use32BitCacheField = null;

    /**
     * Copied from onStartHandle by recordTouch when it is called with needAction set, and cleared
     * by resetState.
     */
    private boolean startHandleHeld = false;

    /**
     * Taken from onEndHandle by recordTouch only when the start handle is not held, so each call
     * leaves at most one of the two held flags true.
     */
    private boolean endHandleHeld = false;

    /**
     * Start point of the selection in view coordinates. It is not a drawn position: getCharX snaps
     * x to a character and toDrawOffset snaps y to its line top whenever the handle is drawn or
     * hit-tested.
     */
    private float startX = 0;

    /**
     * End point of the selection in view coordinates, snapped through resolveCharX and
     * toDrawOffset in the same way as the start point.
     */
    private float endX = 0;

    private float startY = 0;

    private float endY = 0;

    /**
     * Source of page bitmaps, page geometry and view operations. release sets it to null, and the
     * long-press task returns early when it finds it null.
     */
    private InterfaceForNote host;

    /**
     * Created on the first startNoting together with popupWindow and magnifierPosition. The touch
     * handlers and showMagnifierTask use all three without null checks, so they depend on
     * startNoting having run.
     */
    private ZoomView zoomView;

    /**
     * Set on a down event or when the long press fires, and reset to 0 on the up event. While
     * moving, 0 is handled like 1 when the touch location is computed, and it picks the nearer
     * bound when the selection is updated.
     */
    private int dragHandle = 0;// -1 start handle, 1 end handle, 0 none

    /**
     * Hit-test results of the last down event against the handle touch areas. Both can be true
     * when the areas overlap, and then the handle nearer in x wins.
     */
    private boolean onStartHandle = false;
    private boolean onEndHandle = false;

    /**
     * Set when a down event outside the selection dismissed it; only the setter clears it again.
     */
    private boolean noteHandled = false;
    /**
     * True while the handles are live. The long-press task sets it and setNoting(false) clears it.
     * startNoting does nothing further while it is set.
     */
    private boolean noting = false;

    /**
     * The event that started the current selection, returned by getLastEvent.
     */
    private MotionEvent lastEvent = null;

    /**
     * Loaded lazily from resources; release drops their callbacks and the references.
     */
    private BitmapDrawable magnifierDownDrawable = null;
    private BitmapDrawable magnifierUpDrawable = null;
    /**
     * Non-null from startNoting until cancelTimer, dismissNote or setNoting(false) cancels it.
     * Firing does not clear it, so isTimerIdle stays false after the long press until one of those
     * runs.
     */
    private Timer longPressTimer = null;
    /**
     * True when the down drawable is in use and the popup sits above the finger. False when the
     * popup moved below the finger with the up drawable. It is passed to the zoom view each time
     * the drawable is chosen.
     */
    private boolean magnifierDownShown = true;

    /**
     * Drawable currently in the zoom view. Its intrinsic size sets the popup position and also the
     * crop size and scale of the magnified content.
     */
    private BitmapDrawable magnifierDrawable;

    /**
     * Sized once to the down drawable's intrinsic size when created. Later updates pass -1 for
     * width and height, which keeps that size.
     */
    private PopupWindow popupWindow;

    /**
     * Top-left of the popup, relative to the text view's left and top edges.
     */
    private Point magnifierPosition;

    /**
     * True from the moment showMagnifierTask shows the popup until it is dismissed here. If it is
     * true while the popup is not showing, the next move shows the popup again.
     */
    private boolean popupShown;

    /**
     * Reused for every crop: reset, then scaled uniformly by the crop-to-magnifier ratio.
     */
    private Matrix scaleMatrix = new Matrix();

    /**
     * Scaled crop currently handed to the zoom view. This class recycles the previous one before
     * making a new one, and recycles it again in release.
     */
    private Bitmap contentBitmap;

    /**
     * Shared settings. The layout mode is read on every call, so a mode change applies from the
     * next touch.
     */
    private SettingContent settings;

    /**
     * Set while a new selection is being started, blocks handle dragging.
     */
    private boolean selectionBlocked = false;

    /**
     * Magnifier content has to be rebuilt on the next run of the magnifier task.
     */
    private boolean pendingMagnifier = false;

    /**
     * Highlight paint for notes; its colour is refreshed from BookNoteHelper before each draw.
     */
    Paint highlightPaint = new Paint();

    /**
     * Only stores the host and the settings; startNoting creates the popup, zoom view and timer
     * later.
     */
    public NoteProcessHelper(InterfaceForNote host) {
        this.host = host;
        settings = SettingContent.getInstance();
    }

    /**
     * Maps a view y to the page that holds it, in layout mode 0 only. Other modes get null, which
     * makes drawNotesInRange draw nothing. The absolute position keeps the sign of drawYStart:
     * with drawYStart -500 and a line top of 120 it is -620, and with 500 it is 620.
     */
    private TextDraw.PageInfo getPageInfoAt(float y) {
        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();
        if (bitmaps == null) {
            return null;
        }

        if (settings.getLayoutMode() == 0) {
            float startY = host.getDrawYStart();
            float newY = startY <= 0 ? startY - toDrawOffset(y) : startY + toDrawOffset(y);
            return host.getPageInfo(newY, false);
        }
        return null;
    }

    /**
     * Loaded once per instance; the cast expects the resource to be a bitmap drawable.
     */
    private BitmapDrawable getMagnifierDownDrawable() {
        if (magnifierDownDrawable == null) {
            magnifierDownDrawable = (BitmapDrawable) ContextCompat.getDrawable(host.getContext(), R.drawable.magnifier_down);
        }
        return magnifierDownDrawable;
    }

    /**
     * Same lazy load for the drawable used when the magnifier sits below the finger.
     */
    private BitmapDrawable getMagnifierUpDrawable() {
        if (magnifierUpDrawable == null) {
            magnifierUpDrawable = (BitmapDrawable) ContextCompat.getDrawable(host.getContext(), R.drawable.magnifier_up);
        }
        return magnifierUpDrawable;
    }

    /**
     * Returns TXTParagraph.getLineWidth for the line under y. Returns 0 when there are no page
     * bitmaps and -1 when the mode 0 lookup finds no page. The paragraph index is clamped into
     * range, so a y past the last paragraph reads the last paragraph.
     */
    private float getLineStartX(float y) {
        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        if (bitmaps == null) {
            return 0f;
        }

        // Outside layout mode 0, y is taken relative to the slot-2 page after the top inset is
        // removed.
        if (settings.getLayoutMode() != 0) {
            y -= getTopInset();
            PageBitmap pageBitmap = bitmaps.getAt(2);
            PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(y, settings.getParagraphSpacing(),
                    host.getTextWidth());
            // A negative index becomes 0 and an index past the end becomes the last paragraph;
            // with 6 paragraphs, an index of 9 reads paragraph 5.
            int index = paraInfo.paraIndex >= 0 ? paraInfo.paraIndex : 0;
            if (index >= pageBitmap.getParagraphs().size()) {
                index = pageBitmap.getParagraphs().size() - 1;
            }
            TXTParagraph paragraph = pageBitmap.getParagraphs().get(index);
            return paragraph.getLineWidth(paraInfo.lineIndex);
        }
        float startY = host.getDrawYStart();
        float newY = startY <= 0 ? startY - toDrawOffset(y) : startY + toDrawOffset(y);
        TextDraw.PageInfo currentPageInfo = host.getPageInfo(newY, false);

        PageBitmap pageBitmap = bitmaps.get(currentPageInfo.pageIndex);
        // No page at that index, or an index beyond the array size, yields -1 instead of a width.
        if (currentPageInfo.pageIndex > bitmaps.getSize() || pageBitmap == null) {
            return -1;
        }

        // An empty page falls back to the page before it; page 0 has no page before it and is
        // kept.
        if (pageBitmap.getParagraphs().size() == 0) {

            int pageIndex = currentPageInfo.pageIndex;

            if (pageIndex != 0) {
                pageBitmap = bitmaps.get(pageIndex - 1);
            }
        }

        PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(currentPageInfo.offset,
                settings.getParagraphSpacing(), host.getTextWidth());

        int index = paraInfo.paraIndex >= 0 ? paraInfo.paraIndex : 0;
        if (index >= pageBitmap.getParagraphs().size()) {
            index = pageBitmap.getParagraphs().size() - 1;
        }
        TXTParagraph paragraph = pageBitmap.getParagraphs().get(index);
        return paragraph.getLineWidth(paraInfo.lineIndex);
    }

    /**
     * Same line lookup as getLineStartX, but it returns the line's top through getLineTop and uses
     * the found paragraph index as it is.
     */
    private float getLineEndX(float y) {

        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        if (bitmaps == null) {
            return 0f;
        }

        if (settings.getLayoutMode() == 0) {
            float startY = host.getDrawYStart();
            float newY = startY <= 0 ? startY - toDrawOffset(y) : startY + toDrawOffset(y);
            TextDraw.PageInfo currentPageInfo = host.getPageInfo(newY, false);

            PageBitmap pageBitmap = bitmaps.get(currentPageInfo.pageIndex);
            if (currentPageInfo.pageIndex > bitmaps.getSize() || pageBitmap == null) {
                return -1;
            }

            if (pageBitmap.getParagraphs().size() == 0) {

                int pageIndex = currentPageInfo.pageIndex;

                if (pageIndex != 0) {
                    pageBitmap = bitmaps.get(pageIndex - 1);
                }
            }

            PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(currentPageInfo.offset,
                    settings.getParagraphSpacing(), host.getTextWidth());

            TXTParagraph paragraph = pageBitmap.getParagraphs().get(paraInfo.paraIndex);
            return paragraph.getLineTop(paraInfo.lineIndex);
        }
        y -= getTopInset();

        PageBitmap pageBitmap = bitmaps.getAt(2);
        PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(y, settings.getParagraphSpacing(),
                host.getTextWidth());

        TXTParagraph paragraph = pageBitmap.getParagraphs().get(paraInfo.paraIndex);
        return paragraph.getLineTop(paraInfo.lineIndex);
    }

    /**
     * Resolves the end handle's x on the line under y through PageBitmap.measureTextAt; getCharX
     * does the same for the start handle with getCharOffsetAt. Any exception, or a missing page,
     * leaves x as passed in.
     */
    private float resolveCharX(float x, float y) {
        try {
            CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

            if (bitmaps == null) {
                return x;
            }

            if (settings.getLayoutMode() == 0) {
                float startY = host.getDrawYStart();
                float newY = startY <= 0 ? startY - toDrawOffset(y) : startY + toDrawOffset(y);
                TextDraw.PageInfo currentPageInfo = host.getPageInfo(newY, false);

                PageBitmap pageBitmap = bitmaps.get(currentPageInfo.pageIndex);
                if (currentPageInfo.pageIndex > bitmaps.getSize() || pageBitmap == null) {
                    return x;
                }

                if (pageBitmap.getParagraphs().size() == 0) {

                    int pageIndex = currentPageInfo.pageIndex;

                    if (pageIndex != 0) {
                        pageBitmap = bitmaps.get(pageIndex - 1);
                    }
                }

                PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(currentPageInfo.offset,
                        settings.getParagraphSpacing(), host.getTextWidth());

                TXTParagraph paragraph = pageBitmap.getParagraphs().get(paraInfo.paraIndex);
                int lineIndex = paragraph.getLineIndexAt(paraInfo.lineIndex);
                x = pageBitmap.measureTextAt(paraInfo.paraIndex, lineIndex,
                    x, host.getPaddingTop());
            } else {
                y -= getTopInset();

                PageBitmap pageBitmap = bitmaps.getAt(2);
                PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(y,
                    settings.getParagraphSpacing(),
                    host.getTextWidth());

                int index = paraInfo.paraIndex >= 0 ? paraInfo.paraIndex : 0;
                if (index >= pageBitmap.getParagraphs().size()) {
                    index = pageBitmap.getParagraphs().size() - 1;
                }

                TXTParagraph paragraph = pageBitmap.getParagraphs().get(index);
                int lineIndex = paragraph.getLineIndexAt(paraInfo.lineIndex);
                x = pageBitmap.measureTextAt(paraInfo.paraIndex, lineIndex,
                    x, host.getPaddingTop());
            }
        } catch (Exception ignored) {
        }

        return x;
    }

    /**
     * Only layout mode 1 has no top inset; mode 0 and any other mode use TypesetConfig.topInset.
     */
    private final int getTopInset() {
        if (settings.getLayoutMode() == 1) {
            return 0;
        } else {
            return TypesetConfig.topInset;
        }
    }

    /**
     * setAlpha after setColor replaces the note colour's alpha with 150 of 255, so saved notes are
     * drawn at a fixed translucency.
     */
    private void initHighlightPaint() {
        highlightPaint.setColor(BookNoteHelper.noteHighlightColor);
        highlightPaint.setAlpha(150);
    }

    /**
     * Reports whether a handle location falls inside a saved note of any chapter in the cached
     * pages. The start handle tests [begin, end) and the end handle tests (begin, end], so a
     * handle may rest on a note's edge from outside. Example with a note 100..120: a start at 100
     * is noted and a start at 120 is not; an end at 120 is noted and an end at 100 is not.
     */
    private boolean isLocationNoted(long touchLocation, int dragHandle) {
        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();
        // Scans every slot up to the capacity and skips empty slots, pages without a chapter and
        // chapters without notes.
        for (int i = 0; i < bitmaps.getCapacity(); i++) {
            PageBitmap bitmap = bitmaps.getAt(i);
            if (bitmap == null) {
                continue;
            }
            BookChapterInfo chapter = bitmap.chapterInfo;

            if (chapter == null) {
                continue;
            }

            List<BookNoteBean> nbs = chapter.bookNoteBeans;

            if (nbs == null) {
                continue;
            }

            if (nbs == null || nbs.size() <= 0) {
                continue;
            }

            for (BookNoteBean nb : nbs) {
                if (dragHandle == -1) {
                    if (touchLocation < nb.getNoteEndLocation()
                            && touchLocation >= nb.getNoteBeginLocation()) {
                        return true;
                    }
                } else {
                    if (touchLocation > nb.getNoteBeginLocation()
                            && touchLocation <= nb.getNoteEndLocation()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Tells whether moving a bound to the touched location would make the current selection reach
     * across a saved note of the touched page's chapter. The four tests cover these cases: the
     * start pulled back before a note that ends before the selection, the end pushed past a note
     * that starts after it, and the touch plus a selection bound enclosing a note from either
     * side. Example: selection 100..150, note 200..220 and a touch at 230 trip the second test.
     */
    private boolean isTouchInNote(float x, float y) {

        BookNoteBean currentNote = BookNoteHelper.getCurrentNote();

        if (currentNote == null) {
            return false;
        }

        // Location at the touch, measured on the start side, as for the start handle.
        long t = getCharLocation(x, x, y, y);

        long startLocation = currentNote.getNoteBeginLocation();
        long endLocation = currentNote.getNoteEndLocation();

        PageBitmap bitmap = getPageBitmapAt(x, y);

        if (bitmap == null) {
            return false;
        }
        BookChapterInfo chapter = bitmap.getChapterInfo();

        if (chapter == null) {
            return false;
        }

        List<BookNoteBean> nbs = chapter.bookNoteBeans;

        if (nbs == null) {
            return false;
        }

        if (nbs == null || nbs.size() <= 0) {
            return false;
        }

        for (BookNoteBean nb : nbs) {
            if ((t < nb.getNoteEndLocation() && startLocation > nb.getNoteEndLocation())
                    || (t > nb.getNoteEndLocation() && endLocation < nb.getNoteBeginLocation())
                    || (t <= nb.getNoteBeginLocation() && endLocation >= nb.getNoteEndLocation())
                    || (startLocation <= nb.getNoteBeginLocation() && t >= nb.getNoteEndLocation())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Range overlap test against saved notes in all cached pages. A note overlaps when it is
     * non-empty and lies inside the range, when the range start is in [noteBegin, noteEnd), or
     * when the range end is in (noteBegin, noteEnd]. Ranges that only meet at an edge pass:
     * 100..140 against a note 140..160 is free, while 100..150 is not.
     */
    private boolean hasNoteInRange(long beginLocation, long endLocation) {
        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();
        for (int i = 0; i < bitmaps.getCapacity(); i++) {
            PageBitmap bitmap = bitmaps.getAt(i);
            if (bitmap == null) {
                continue;
            }
            BookChapterInfo chapter = bitmap.chapterInfo;

            if (chapter == null) {
                continue;
            }

            List<BookNoteBean> nbs = chapter.bookNoteBeans;

            if (nbs == null) {
                continue;
            }

            if (nbs == null || nbs.size() <= 0) {
                continue;
            }

            for (BookNoteBean nb : nbs) {
                if ((nb.getNoteBeginLocation() != nb.getNoteEndLocation() && beginLocation <= nb.getNoteBeginLocation() && endLocation >= nb
                        .getNoteEndLocation())
                        || (beginLocation >= nb.getNoteBeginLocation() && beginLocation < nb
                                .getNoteEndLocation())
                        || (endLocation > nb.getNoteBeginLocation() && endLocation <= nb
                                .getNoteEndLocation())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks up the line under y in the same way as the other line helpers and returns
     * TXTParagraph.isNoteLine for it. Returns false when there are no page bitmaps or the mode 0
     * page is missing.
     */
    private boolean isParagraphEnd(float y) {
        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        if (bitmaps == null) {
            return false;
        }

        if (settings.getLayoutMode() == 0) {
            float startY = host.getDrawYStart();
            float newY = startY <= 0 ? startY - toDrawOffset(y) : startY + toDrawOffset(y);
            TextDraw.PageInfo currentPageInfo = host.getPageInfo(newY, false);

            PageBitmap pageBitmap = bitmaps.get(currentPageInfo.pageIndex);
            if (currentPageInfo.pageIndex > bitmaps.getSize() || pageBitmap == null) {
                return false;
            }

            if (pageBitmap.getParagraphs().size() == 0) {

                int pageIndex = currentPageInfo.pageIndex;

                if (pageIndex != 0) {
                    pageBitmap = bitmaps.get(pageIndex - 1);
                }
            }

            PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(currentPageInfo.offset,
                    settings.getParagraphSpacing(), host.getTextWidth());

            int index = paraInfo.paraIndex >= 0 ? paraInfo.paraIndex : 0;
            if (index >= pageBitmap.getParagraphs().size()) {
                index = pageBitmap.getParagraphs().size() - 1;
            }
            TXTParagraph paragraph = pageBitmap.getParagraphs().get(index);
            return paragraph.isNoteLine(paraInfo.lineIndex);
        } else {
            y -= getTopInset();

            PageBitmap pageBitmap = bitmaps.getAt(2);
            PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(y,
                    settings.getParagraphSpacing(), host.getTextWidth());

            int index = paraInfo.paraIndex >= 0 ? paraInfo.paraIndex : 0;
            if (index >= pageBitmap.getParagraphs().size()) {
                index = pageBitmap.getParagraphs().size() - 1;
            }

            TXTParagraph paragraph = pageBitmap.getParagraphs().get(index);
            return paragraph.isNoteLine(paraInfo.lineIndex);
        }
    }

    /**
     * Hit test for the end handle. The rectangle starts at the resolved end x and the end line top
     * and is grown by dimenToPx(25) on each side. It reaches downward over the circle heights,
     * matching the end handle drawn below its line. Without prepared circle bitmaps it reports no
     * hit.
     */
    private boolean isTouchOnEndHandle(float x, float y) {
        if (TXTParagraph.getNoteEndCircle() != null) {
            if (host.isVerticalLayout()) {
                float endOffsetX = resolveCharX(endX, endY);

                // In layout mode 1 the handle is drawn shifted by the page-turn offset and pulled
                // left by the line spacing, so the hit area follows it.
                if (settings.getLayoutMode() == 1) {
                    endOffsetX = endOffsetX + getPageTurnOffset() - host.getLineSpacing();
                }

                float right = endOffsetX + TXTParagraph.getNoteEndCircle().getHeight()
                        + BookReadUtils.dimenToPx(25);
                float left = endOffsetX - BookReadUtils.dimenToPx(25);

                // The end handle's top is the drawing y of its line plus the top inset, as in
                // drawHandles.
                float handleY = toDrawOffset(endY) + getTopInset();

                float bottom = handleY + TXTParagraph.getNoteStartCircle().getHeight()
                        + TXTParagraph.getScaledStartCircle().getHeight()
                        + BookReadUtils.dimenToPx(25);
                float top = handleY - BookReadUtils.dimenToPx(25);

                RectF touchArea = new RectF(left, top, right, bottom);

                return touchArea.contains(x, y);
            } else {
                float endOffsetX = resolveCharX(endX, endY);

                if (settings.getLayoutMode() == 1) {
                    endOffsetX = endOffsetX + getPageTurnOffset() - host.getLineSpacing();
                }

                float right = endOffsetX + TXTParagraph.getNoteStartCircle().getWidth()
                        + BookReadUtils.dimenToPx(25);
                float left = endOffsetX - BookReadUtils.dimenToPx(25);

                float handleY = toDrawOffset(endY) + getTopInset();

                float bottom = handleY + TXTParagraph.getScaledEndCircle().getHeight()
                        + TXTParagraph.getNoteStartCircle().getHeight()
                        + BookReadUtils.dimenToPx(25);
                float top = handleY - BookReadUtils.dimenToPx(25);

                RectF touchArea = new RectF(left, top, right, bottom);

                return touchArea.contains(x, y);
            }
        }
        return false;
    }

    /**
     * Hit test for the start handle. Its area begins one start-circle height above the start line
     * top and is padded by dimenToPx(25), so a finger on the circle drawn above the text still
     * counts.
     */
    private boolean isTouchOnStartHandle(float x, float y) {
        if (TXTParagraph.getNoteStartCircle() != null) {
            if (host.isVerticalLayout()) {
                float startOffsetX = getCharX(startX, startY);
                if (settings.getLayoutMode() == 1) {
                    startOffsetX = startOffsetX + getPageTurnOffset() - host.getLineSpacing();
                }
                float left = startOffsetX - BookReadUtils.dimenToPx(25);
                float right = left + TXTParagraph.getNoteStartCircle().getWidth()
                        + BookReadUtils.dimenToPx(25);

                float handleY = toDrawOffset(startY) - TXTParagraph.getNoteStartCircle().getHeight();

                float top = handleY - BookReadUtils.dimenToPx(25);
                float bottom = handleY + TXTParagraph.getNoteStartCircle().getHeight()
                        + TXTParagraph.getScaledStartCircle().getHeight()
                        + BookReadUtils.dimenToPx(25);

                RectF touchArea = new RectF(left, top, right, bottom);

                return touchArea.contains(x, y);

            } else {
                float startOffsetX = getCharX(startX, startY);
                if (settings.getLayoutMode() == 1) {
                    startOffsetX = startOffsetX + getPageTurnOffset() - host.getLineSpacing();
                }
                float right = startOffsetX + TXTParagraph.getNoteStartCircle().getWidth()
                        + BookReadUtils.dimenToPx(25);
                float left = startOffsetX - BookReadUtils.dimenToPx(25);

                float handleY = toDrawOffset(startY) - TXTParagraph.getNoteStartCircle().getHeight();

                float top = handleY - BookReadUtils.dimenToPx(25);
                float bottom = handleY + TXTParagraph.getNoteStartCircle().getHeight()
                        + TXTParagraph.getScaledStartCircle().getHeight()
                        + BookReadUtils.dimenToPx(25);

                RectF touchArea = new RectF(left, top, right, bottom);

                return touchArea.contains(x, y);
            }
        }

        return false;
    }

    /**
     * Ends a selection from outside the touch flow. It cancels the pending magnifier and the
     * popup, and cancels the long-press timer without unlocking scrolling. When a current note
     * exists, it turns noting off and clears the note. layout chooses between requestLayout plus
     * invalidate and invalidate alone.
     */
    public void dismissNote(boolean layout) {
        if (popupWindow != null && popupWindow.isShowing()) {
            host.removeCallbacks(showMagnifierTask);
            popupShown = false;
            popupWindow.dismiss();
        }

        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
        }

        BookNoteBean currentNote = BookNoteHelper.getCurrentNote();
        if (currentNote != null) {
            setNoting(false);

            clearNoteSelection();
            if(layout) host.requestLayout();
            host.invalidate();

        }
    }

    /**
     * Draws the two handle bitmaps only while noting, with a current note whose end is not before
     * its begin and with all four circle bitmaps prepared; any missing piece skips the whole draw.
     * Both bitmaps are centred on their x by half the start circle's width.
     */
    public void drawHandles(Canvas canvas) {
        if (noting && BookNoteHelper.getCurrentNote() != null
                && BookNoteHelper.getCurrentNote().getNoteEndLocation() >= BookNoteHelper
                .getCurrentNote().getNoteBeginLocation()
                && TXTParagraph.getNoteStartCircle() != null
                && TXTParagraph.getNoteEndCircle() != null
                && TXTParagraph.getScaledStartCircle() != null
                && TXTParagraph.getScaledEndCircle() != null) {
            float startOffsetX = getCharX(startX, startY);
            // The page-turn offset applies in every mode except 0 and shifts both handles alike.
            int offset = (SettingContent.getInstance().getLayoutMode() != 0)
                    ? getPageTurnOffset()
                    : 0;
            float x = startOffsetX + offset - host.getLineSpacing();

            // Start handle top: the line top plus the inset, raised by 3 dp.
            int y = (int) toDrawOffset(startY) + getTopInset() - Utils.dpToPxInt(3);

            canvas.drawBitmap(TXTParagraph.getScaledStartCircle(),
                    x - (TXTParagraph.getNoteStartCircle().getWidth() >> 1), y, host.getPaint());

            // End handle top adds the top margin; the 1 dp taken off here is added back below as a
            // whole-pixel value.
            float endY = toDrawOffset(this.endY) + getTopInset()
                    + SettingContent.getInstance().getTopMargin() - BookReadUtils.dpToPx(1);

            float endX = resolveCharX(this.endX, this.endY) + offset - host.getLineSpacing();

            float right;

            // The end handle may not pass the right text edge. That edge is the host's bottom
            // bound less the right inset, shifted by the page-turn offset in mode 1.
            if (settings.getLayoutMode() == 1) {
                right = host.getBottomBound() + offset - TypesetConfig.rightInset;
            } else {
                right = host.getBottomBound() - TypesetConfig.rightInset;
            }

            if (endX > right) {
                endX = right;
            }

            endY += Utils.dpToPxInt(1);
            canvas.drawBitmap(TXTParagraph.getScaledEndCircle(),
                    endX - (TXTParagraph.getNoteStartCircle().getWidth() >> 1), endY, host.getPaint());
        }
    }

    /**
     * Returns the page under y. Mode 1 only accepts the slot-2 page and returns null when y lies
     * outside its start and end y. Other modes map y through drawYStart and the page info.
     */
    public PageBitmap getPageBitmapAt(float x, float y) {
        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        if (settings.getLayoutMode() == 1) {
            PageBitmap bitmap = bitmaps.getAt(2);
            if (bitmap == null) {
                return null;
            }
            if (y < bitmap.getStartY()) {
                return null;
            }

            if (y > bitmap.getEndY()) {
                return null;
            }
            return bitmap;

        } else {
            float startOffset = host.getDrawYStart();
            // Same sign rule as getPageInfoAt, applied to the raw y less the top inset instead of
            // to a line top.
            float newOffset = startOffset <= 0 ? startOffset - y + getTopInset() : startOffset + y
                    - getTopInset();
            TextDraw.PageInfo info = host.getPageInfo(newOffset, false);
            return bitmaps.get(info.pageIndex);
        }
    }

    /**
     * Returns the paragraph under y. Mode 1 checks y against the slot-2 page bounds and passes
     * paddingTop plus lineHeight to findParaInfo; other modes pass the text width, as the line
     * helpers do.
     */
    public TXTParagraph getParagraphAt(float x, float y) {
        PageBitmap bitmap;
        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        PageBitmap.ParaInfo paraInfo;
        if (settings.getLayoutMode() == 1) {
            bitmap = bitmaps.getAt(2);
            if (y < bitmap.getStartY()) {
                return null;
            }

            if (y > bitmap.getEndY()) {
                return null;
            }
            paraInfo = bitmap.findParaInfo(y, settings.getParagraphSpacing(),
                    host.getPaddingTop() + host.getLineHeight());

        } else {
            float startOffset = host.getDrawYStart();
            float newOffset = startOffset <= 0 ? startOffset - y + getTopInset() : startOffset + y
                    - getTopInset();
            TextDraw.PageInfo info = host.getPageInfo(newOffset, false);
            bitmap = bitmaps.get(info.pageIndex);
            paraInfo = bitmap.findParaInfo(info.offset, settings.getParagraphSpacing(),
                    host.getTextWidth());
        }

        return bitmap.getParagraphs().get(paraInfo.paraIndex);
    }

    /**
     * Start-side character location under the touch. getOffsetAt gives the x offset on the line,
     * and getNextLineOffset with false turns it into a location. Mode 1 goes to
     * getCharLocationVertical after the top inset is removed. Returns 0 with no pages and -1 when
     * the page is missing.
     */
    public long getCharLocation(float x, float x1, float y, float y1) {
        if (settings.getLayoutMode() == 1) {
            y -= getTopInset();
            y1 -= getTopInset();
            return getCharLocationVertical(x, x1, y, y1);
        }

        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        if (bitmaps == null || bitmaps.getSize() == 0) {
            return 0l;
        }

        float startOffset = host.getDrawYStart();

        float newOffset = startOffset <= 0 ? startOffset - y + getTopInset() : startOffset + y
                - getTopInset();
        TextDraw.PageInfo currentPageInfo = host.getPageInfo(newOffset, false);

        PageBitmap pageBitmap = bitmaps.get(currentPageInfo.pageIndex);

        if (currentPageInfo.pageIndex > bitmaps.getSize() || pageBitmap == null) {
            return -1;
        }

        if (pageBitmap.getParagraphs().size() == 0) {

            int pageIndex = currentPageInfo.pageIndex;

            if (pageIndex != 0) {
                pageBitmap = bitmaps.get(pageIndex - 1);
            }
        }

        PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(currentPageInfo.offset,
                settings.getParagraphSpacing(), host.getTextWidth());

        TXTParagraph para = pageBitmap.getParagraphs().get(paraInfo.paraIndex);

        long loc;

        int lineIndex = para.getLineIndexAt(paraInfo.lineIndex);

        int measureLength = pageBitmap.getOffsetAt(paraInfo.paraIndex,
                lineIndex, x);

        loc = pageBitmap.getNextLineOffset(paraInfo.paraIndex, measureLength, false);

        // -1 is kept as the no-location value; any lower result is made positive, so -350 becomes
        // 350.
        if(loc < -1) loc = Math.abs(loc);

        return loc;
    }

    /**
     * Slot-2 page version of getCharLocation. y must be at or below the page's start y and y1 at
     * or above its end y, otherwise the result is -1. The paragraph index is clamped into range.
     */
    public long getCharLocationVertical(float x, float x1, float y, float y1) {
        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        if (bitmaps == null) {
            return -1;
        }
        PageBitmap pageBitmap = bitmaps.getAt(2);
        PageBitmap.ParaInfo paraInfo;
        if (pageBitmap == null) {
            return -1;
        }

        if (y < pageBitmap.getStartY()) {
            return -1;
        }

        if (y1 > pageBitmap.getEndY()) {
            return -1;
        } // out of boundary

        paraInfo = pageBitmap.findParaInfo(y, settings.getParagraphSpacing(),
                host.getPaddingTop() + host.getLineHeight());

        int paraIndex = paraInfo.paraIndex >= 0 ? paraInfo.paraIndex : 0;

        if (paraIndex >= pageBitmap.getParagraphs().size()) {
            paraIndex = pageBitmap.getParagraphs().size() - 1;
        }

        TXTParagraph para = pageBitmap.getParagraphs().get(paraIndex);

        long loc;

        int lineIndex = para.getLineIndexAt(paraInfo.lineIndex);

        int measureLength = pageBitmap.getOffsetAt(paraIndex,
                lineIndex, x);
        loc = pageBitmap.getNextLineOffset(paraIndex, measureLength, false);
        if(loc < -1) {
            loc = Math.abs(loc);
        }

        return loc;
    }

    /**
     * End-side character location. It works like getCharLocation but is measured at x1 and y1, one
     * character further on (two when move is set), and is read through getNextLineOffset with
     * true. Mode 1 goes to getCharLocationNextVertical.
     */
    public long getCharLocationNext(float x, float x1, float y, float y1, boolean move) {
        if (settings.getLayoutMode() == 1) {
            y -= getTopInset();
            y1 -= getTopInset();
            return getCharLocationNextVertical(x, x1, y, y1, move);
        }

        long loc;

        CircularArray<PageBitmap> bitmaps = this.host.getPageBitmaps();

        if (bitmaps == null || bitmaps.getSize() == 0) {
            return -1;
        }

        // A y below the page limit is pulled back to half a text width above the limit; a limit of
        // 1800 and a width of 40 give 1780.
        y1 -= getTopInset();

        if (y1 > this.host.getPageLimit()) {
            y1 = this.host.getPageLimit() - this.host.getTextWidth() / 2;
        }

        // Here y1 is subtracted from drawYStart whatever its sign, and the page info is requested
        // with draw set.
        TextDraw.PageInfo currentPageInfo = this.host.getPageInfo(
                this.host.getDrawYStart() - y1, true);
        PageBitmap bitmap = bitmaps.get(currentPageInfo.pageIndex);

        if (bitmap != null && bitmap.getParagraphs() != null) {
            bitmap.getParagraphs().size();
        }

        PageBitmap.ParaInfo paraInfo = bitmap.findParaInfo(currentPageInfo.offset,
                settings.getParagraphSpacing(), this.host.getTextWidth());

        int paraIndex = paraInfo.paraIndex;
        int lineIndex = bitmap.getParagraphs().get(paraInfo.paraIndex)
                .getLineIndexAt(paraInfo.lineIndex);
        int measureLength = bitmap.getOffsetAt(paraIndex,
                lineIndex, x1) + 1;

        // onHandleMove asks with move set when the start and end resolved to the same location, to
        // obtain a range of one character.
        if(move) {
            measureLength++;
        }

        loc = bitmap.getNextLineOffset(paraIndex, measureLength, true);

        // A result below -1 that lies within 4 of the last chapter position snaps to that
        // position. Example: fileSize 5001 gives 5000; -4998 is 2 away and becomes 5000, while
        // -4000 is returned unchanged. A chapter info that cannot be read is logged and disables
        // the snap.
        if (loc < -1) {
            long chapterLength;

            try {
                chapterLength = bitmap.getChapterInfo().fileSize - 1;
            } catch (Exception ex) {
                com.tormelin.bookread.lib.util.Log.logError(ex);
                chapterLength = 0;
            }

            if (chapterLength > 0 && Math.abs(Math.abs(loc) - chapterLength) <= 4) {
                loc = chapterLength;
            }
        }

        return loc;
    }

    /**
     * Slot-2 page version of getCharLocationNext. Returns -1 when there are no pages or y1 is past
     * the page end.
     */
    public long getCharLocationNextVertical(float x, float x1, float y, float y1, boolean move) {
        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        if (bitmaps == null) {
            return -1;
        }

        PageBitmap bitmap = bitmaps.getAt(2);
        if (bitmap == null) {
            return -1;
        }

        if (y1 > bitmap.getEndY()) {
            return -1;
        }

        PageBitmap.ParaInfo paraInfo = bitmap.findParaInfo(y1, settings.getParagraphSpacing(),
                host.getPaddingTop() + host.getLineHeight());

        // move up until the line fits above the page limit
        while ((int) paraInfo.drawY + host.getPaddingTop() > host.getPageLimit()) {
            // Each step moves y1 up one pixel and searches again with the text width as the last
            // argument.
            PageBitmap current = bitmaps.getAt(2);
            y1 -= 1;
            paraInfo = current.findParaInfo(y1, settings.getParagraphSpacing(), host.getTextWidth());
        }

        int paraIndex = paraInfo.paraIndex >= 0 ? paraInfo.paraIndex : 0;

        if (paraIndex >= bitmap.getParagraphs().size()) {
            paraIndex = bitmap.getParagraphs().size() - 1;
        }

        TXTParagraph para = bitmap.getParagraphs().get(paraIndex);

        int lineIndex = para.getLineIndexAt(paraInfo.lineIndex);

        int measureLength = bitmap.getOffsetAt(paraInfo.paraIndex,
                lineIndex, x1) + 1;

        if (move) {
            measureLength++;
        }
        long loc = bitmap.getNextLineOffset(paraInfo.paraIndex, measureLength, true);

        if (loc < -1) {
            long chapterLength;
            try {
                chapterLength = bitmap.getChapterInfo().fileSize - 1;
            } catch (Exception ex) {
                com.tormelin.bookread.lib.util.Log.logError(ex);
                chapterLength = 0;
            }

            if (chapterLength > 0 && Math.abs(Math.abs(loc) - chapterLength) <= 4) {
                loc = chapterLength;
            }
        }

        return loc;
    }

    /**
     * Snaps x to the character under it on the line under y, through PageBitmap.getCharOffsetAt.
     * The paragraph index is clamped like in the other helpers. A missing page, missing paragraph
     * info or null reference leaves x unchanged; the null reference is also logged.
     */
    protected float getCharX(float x, float y) {

        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        if (bitmaps == null) {
            return x;
        }

        try {
            if (settings.getLayoutMode() == 0) {

                float startY = host.getDrawYStart();
                float newY = startY <= 0 ? startY - toDrawOffset(y) : startY + toDrawOffset(y);

                TextDraw.PageInfo currentPageInfo = host.getPageInfo(newY, false);
                PageBitmap pageBitmap = bitmaps.get(currentPageInfo.pageIndex);
                if (currentPageInfo.pageIndex > bitmaps.getSize() || pageBitmap == null) {
                    return x;
                }

                if (pageBitmap.getParagraphs().size() == 0) {

                    int pageIndex = currentPageInfo.pageIndex;

                    if (pageIndex != 0) {
                        pageBitmap = bitmaps.get(pageIndex - 1);
                    }
                }

                if (pageBitmap == null) {
                    return x;
                }

                PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(currentPageInfo.offset,
                        settings.getParagraphSpacing(), host.getTextWidth());
                if (paraInfo == null) {
                    return x;
                }

                int index = paraInfo.paraIndex >= 0 ? paraInfo.paraIndex : 0;
                if (index >= pageBitmap.getParagraphs().size()) {
                    index = pageBitmap.getParagraphs().size() - 1;
                }
                TXTParagraph paragraph = pageBitmap.getParagraphs().get(index);
                x = pageBitmap.getCharOffsetAt(index, paragraph.getLineIndexAt(paraInfo.lineIndex),
                        x);
            } else {
                y -= getTopInset();

                PageBitmap pageBitmap = bitmaps.getAt(2);
                PageBitmap.ParaInfo paraInfo = pageBitmap.findParaInfo(y,
                        settings.getParagraphSpacing(), host.getTextWidth());
                if (paraInfo != null) {
                    int index = paraInfo.paraIndex >= 0 ? paraInfo.paraIndex : 0;
                    if (index >= pageBitmap.getParagraphs().size()) {
                        index = pageBitmap.getParagraphs().size() - 1;
                    }
                    TXTParagraph paragraph = pageBitmap.getParagraphs().get(index);
                    x = pageBitmap.getCharOffsetAt(index,
                            paragraph.getLineIndexAt(paraInfo.lineIndex), x);
                }

            }
        } catch (NullPointerException e) {
            Log.logException(e);
        }

        return x;
    }

    /**
     * Converts a touch y into the drawing y of the top of the line under it, so handles and
     * magnifier crops line up with text rows. Returns 0 when the host has no valid paragraph info
     * for that y. In mode 0 it also returns 0 when the page is missing or empty.
     */
    public float toDrawOffset(float y) {
        TextDraw.BitmapParaInfo bitmapPara = null;

        if (settings.getLayoutMode() == 0) {
            bitmapPara = host.getBitmapParaInfo(host.getDrawYStart() - y);
        } else {
            bitmapPara = host.getBitmapParaInfo(y);
        }

        if (bitmapPara == null || bitmapPara.invalid) {
            return 0;
        }

        // The inset is removed before clamping, so the limit check works in page space.
        y -= getTopInset();

        // Same page-limit clamp as in getCharLocationNext.
        if (y > this.host.getPageLimit()) {
            y = this.host.getPageLimit() - this.host.getTextWidth() / 2;
        }

        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();

        // The page limit, the largest drawing y that a line's bottom may reach.
        int bottomHeight = this.host.getPageLimit();

        int paddingTop = host.getPaddingTop();
        int lineHeight = host.getLineHeight();
        if (settings.getLayoutMode() == 0) {
            TextDraw.PageInfo pageInfo = this.host.getPageInfo(this.host.getDrawYStart() - y, false);

            int pageIndex = pageInfo.pageIndex;
            if (pageIndex < 0 || pageIndex >= bitmaps.getSize() || bitmaps.get(pageIndex) == null) {
                return 0f;
            }

            if (bitmaps.get(pageIndex).getParagraphs().size() == 0) {
                return 0f;
            }

            PageBitmap.ParaInfo paraInfo = bitmaps.get(pageIndex).findParaInfo(pageInfo.offset,
                    settings.getParagraphSpacing(), host.getTextWidth());
            // Page start in drawing space plus the line's y inside the page.
            float startDraw = this.host.getDrawYStart()
                    + this.host.getPageOffsetY(pageIndex);
            float dp = startDraw + paraInfo.drawY;

            // move up until the line fits above the page limit
            while (dp + paddingTop > bottomHeight) {
                // Each step runs the whole conversion again one pixel higher; once y drops below 0
                // the result becomes 0.
                y -= 1;
                if (y < 0) {
                    dp = 0;
                    continue;
                }
                dp = toDrawOffset(y);
            }
            return dp;
        } else {
            PageBitmap bitmap = bitmaps.getAt(2);
            // On a page taller than the limit, y is capped near the page's last line before the
            // search.
            if (bitmap.getEndY() > bottomHeight && y > bitmap.getEndY() - paddingTop + lineHeight) {
                y = bitmap.getEndY() - paddingTop + lineHeight;
            }
            PageBitmap.ParaInfo paraInfo = bitmap.findParaInfo(y, settings.getParagraphSpacing(),
                    lineHeight + paddingTop);

            float dp = paraInfo.drawY;
            // Steps up one pixel at a time until the found line's bottom, drawY plus the top
            // padding, fits within the page limit.
            while (dp + paddingTop > bottomHeight) {
                y -= 1;
                paraInfo = bitmap.findParaInfo(y, settings.getParagraphSpacing(), lineHeight
                        + paddingTop);
                dp = paraInfo.drawY;
            }
            return dp;
        }
    }

    /**
     * Opens a saved note when the touch lands on it: the note goes to host.onNoteSelected and the
     * method returns true. With no current selection, a note matches from its begin up to but not
     * including its end; with a selection, only strictly inside it. A zero-length note matches
     * only at its exact location. Example: with note 100..120, loc 100 matches only when nothing
     * is selected.
     */
    protected boolean handleNoteTap(float x, float y) {
        long loc;

        try {
            loc = getCharLocation(x, x, y, y);
        } catch (Exception e) {
            com.tormelin.bookread.lib.util.Log.logWarn(e);
            return false;
        }

        PageBitmap bitmap = getPageBitmapAt(x, y);
        if (bitmap == null) {
            return false;
        }

        if (bitmap.getChapterInfo() == null) {
            return false;
        }

        List<BookNoteBean> nbs = bitmap.getChapterInfo().bookNoteBeans;

        if (nbs == null) {
            return false;
        }

        for (BookNoteBean nb : nbs) {
            if ((BookNoteHelper.getCurrentNote() == null
                    && nb.getNoteBeginLocation() <= loc && nb.getNoteEndLocation() > loc)
                    || (nb.getNoteBeginLocation() < loc && nb.getNoteEndLocation() > loc)
                    || (nb.getNoteBeginLocation() == loc && nb.getNoteEndLocation() == loc)) {
                host.onNoteSelected(nb);
                return true;
            }
        }

        return false;
    }

    /**
     * Handles a handle drag. It refuses positions on or across saved notes, moves the start or end
     * point by the rules below, writes the matching bound into the current note and refreshes the
     * magnifier. Returns false only while a new selection is still blocked; every other path,
     * including a caught exception, consumes the event.
     */
    protected boolean onHandleMove(MotionEvent event) {
        if (selectionBlocked) {
            return false;
        }

        float clampedX = event.getX();
        float clampedY = event.getY();

        // The touch y is held inside the text area: not above the top inset and not below the
        // inset plus the viewport height.
        if (clampedY < getTopInset()) {
            clampedY = getTopInset();
        }

        int viewportHeight = host.getViewportHeight();
        if (clampedY > getTopInset() + viewportHeight) {
            clampedY = getTopInset() + viewportHeight;
        }

        // The start probe moves down and the end probe moves up by one circle height, toward the
        // line each handle marks. Near the top line and near the bottom edge the shift is skipped.
        if (onStartHandle && clampedY > host.getPaddingTop() + host.getLineHeight()) {
            clampedY += TXTParagraph.getNoteStartCircle().getHeight();
        } else if (clampedY < host.getHeight() - TextDraw.bottomPadding - host.getTextWidth()
                - TypesetConfig.bottomInset && onEndHandle) {
            clampedY -= TXTParagraph.getNoteEndCircle().getHeight();
        }

        // A touch on a saved note, or a move that would reach across one, consumes the event
        // without changing the selection.
        if (handleNoteTap(clampedX, clampedY)) {
            return true;
        }

        if (isTouchInNote(clampedX, clampedY)) {
            return true;
        }

        long t = -1;

        // The start handle reads the start-side location; the end handle and no handle read the
        // end-side location.
        switch (dragHandle) {
            case -1:
                t = getCharLocation(clampedX, clampedX, clampedY, clampedY);
                break;
            case 1:
                t = getCharLocationNext(clampedX, clampedX, clampedY, clampedY, false);
                break;
            default:
                t = getCharLocationNext(clampedX, clampedX, clampedY, clampedY, false);
                break;
        }

        // A location inside a saved note, tested from the dragged handle's side, also consumes the
        // event unchanged.
        if (isLocationNoted(t, dragHandle)) {
            return true;
        }

        int wordSpacing = host.getLineSpacing();

        BookNoteBean currentNote = BookNoteHelper.getCurrentNote();
        boolean update = true;

        // Without a current note, a fresh bean is used and the end point jumps to the touch; the
        // location rules below are skipped.
        if (currentNote == null) {
            currentNote = new BookNoteBean();
            endX = clampedX;
            endY = clampedY;
        } else {
            if (t != -1) {
                // Start handle dragged to a location before the end and on neither bound. The
                // start point moves only if two things hold: it would not land on the end handle's
                // spot (same resolved x and same line), and the end-side location at the touch
                // differs from t.
                if (t < currentNote.getNoteEndLocation() && dragHandle == -1
                        && t != currentNote.getNoteBeginLocation()
                        && t != currentNote.getNoteEndLocation()) {

                    if (settings.getLayoutMode() == 1) {
                        update = ((resolveCharX(endX, endY) + getPageTurnOffset() - wordSpacing != getCharX(
                                clampedX, clampedY) + getPageTurnOffset()
                                - wordSpacing || toDrawOffset(clampedY) != toDrawOffset(endY)) && t != getCharLocationNext(
                                clampedX, clampedX, clampedY, clampedY, false));
                    } else {
                        update = ((resolveCharX(endX, endY) != getCharX(clampedX, clampedY) || toDrawOffset(clampedY) != toDrawOffset(endY)) && t != getCharLocationNext(
                                clampedX, clampedX, clampedY, clampedY, false));
                    }

                    if (update) {
                        startX = clampedX;
                        startY = clampedY;
                    }
                } else if (t > currentNote.getNoteBeginLocation() && dragHandle == 1
                        && t != currentNote.getNoteBeginLocation()
                        && t != currentNote.getNoteEndLocation()) {

                    // End handle dragged past the begin. The end point moves only if it differs
                    // from the start handle's spot and its line is not above the start line.
                    if (settings.getLayoutMode() == 1) {
                        update = ((resolveCharX(clampedX, clampedY) + getPageTurnOffset()
                                - wordSpacing != getCharX(startX, startY)
                                + getPageTurnOffset() - wordSpacing || toDrawOffset(startY) != toDrawOffset(clampedY)) && (toDrawOffset(clampedY) >= toDrawOffset(startY)));
                    } else {
                        update = ((resolveCharX(clampedX, clampedY) != getCharX(startX, startY) || toDrawOffset(startY) != toDrawOffset(clampedY)) && (toDrawOffset(clampedY) >= toDrawOffset(startY)));
                    }

                    if (update) {
                        endX = clampedX;
                        endY = clampedY;
                    }
                } else if (t > currentNote.getNoteBeginLocation()
                        && t < currentNote.getNoteEndLocation()) {
                    // Otherwise, for a location strictly inside the selection with no handle
                    // chosen, the bound nearer to t moves. The point must still stay before the
                    // end, or after the start, comparing rows first and then x. Example: bounds
                    // 100..200 and t 130 move the start, since 30 is less than 70.
                    switch (dragHandle) {
                        case -1:
                            if (t < currentNote.getNoteEndLocation()
                                    && t != currentNote.getNoteEndLocation()) {

                                if (settings.getLayoutMode() == 1) {
                                    update = ((resolveCharX(endX, endY) + getPageTurnOffset()
                                            - wordSpacing != getCharX(clampedX, clampedY)
                                            + getPageTurnOffset() - wordSpacing || toDrawOffset(clampedY) != toDrawOffset(endY)));
                                } else {
                                    update = ((resolveCharX(endX, endY) != getCharX(clampedX,
                                            clampedY) || toDrawOffset(clampedY) != toDrawOffset(endY)));
                                }

                                if (update) {
                                    startX = clampedX;
                                    startY = clampedY;
                                }
                            }
                            break;
                        case 1:
                            if (t > currentNote.getNoteBeginLocation()
                                    && t != currentNote.getNoteBeginLocation()) {
                                endX = clampedX;
                                endY = clampedY;
                            }
                            break;
                        default:
                            if (Math.abs(t - currentNote.getNoteBeginLocation()) < Math.abs(t
                                    - currentNote.getNoteEndLocation())) {
                                if (clampedY < endY || (clampedY == endY && clampedX < endX)) {
                                    startX = clampedX;
                                    startY = clampedY;
                                }
                            } else {
                                if (clampedY > startY || (clampedY == startY && clampedX > startX)) {
                                    endX = clampedX;
                                    endY = clampedY;
                                }
                            }
                            break;
                    }
                } else if (t == currentNote.getNoteEndLocation()) {
                    // A location equal to the end moves the start only if the start's line is not
                    // below the end line. It moves the end only if the end's line is not above the
                    // start line.
                    if (dragHandle == -1) {

                        if (settings.getLayoutMode() == 1) {
                            update = ((resolveCharX(endX, endY) + getPageTurnOffset()
                                    - wordSpacing != getCharX(clampedX, clampedY)
                                    + getPageTurnOffset() - wordSpacing || toDrawOffset(clampedY) != toDrawOffset(endY))
                                    && toDrawOffset(clampedY) <= toDrawOffset(endY));
                        } else {
                            update = ((resolveCharX(endX, endY) != getCharX(clampedX, clampedY) || toDrawOffset(clampedY) != toDrawOffset(endY))
                                    && toDrawOffset(clampedY) <= toDrawOffset(endY));
                        }

                        if (update) {
                            startX = clampedX;
                            startY = clampedY;
                        }
                    } else {

                        if (settings.getLayoutMode() == 1) {
                            update = ((resolveCharX(clampedX, clampedY) + getPageTurnOffset()
                                    - wordSpacing != getCharX(startX, startY)
                                    + getPageTurnOffset() - wordSpacing || toDrawOffset(startY) != toDrawOffset(clampedY)) && (toDrawOffset(clampedY) >= toDrawOffset(startY)));
                        } else {
                            update = ((resolveCharX(clampedX, clampedY) != getCharX(startX, startY) || toDrawOffset(startY) != toDrawOffset(clampedY)) && (toDrawOffset(clampedY) >= toDrawOffset(startY)));
                        }

                        if (update) {
                            endX = clampedX;
                            endY = clampedY;
                        }
                    }
                }

            }
        }

        // Handle x for the magnifier: the raw touch x by default, the snapped start x for the
        // start handle, and for the end handle the resolved end x capped at the right text edge.
        int handleX = (int) event.getX();

        if (dragHandle == -1) {
            handleX = (int) getCharX(startX, startY);
            if (settings.getLayoutMode() == 1) {
                handleX = handleX + getPageTurnOffset() - wordSpacing;
            }
        } else if (dragHandle == 1) {
            // The cap adds the page-turn offset in every mode, while the resolved x gets it only
            // in mode 1.
            handleX = host.getBottomBound() + getPageTurnOffset() - wordSpacing - TypesetConfig.rightInset;
            int endHandleX = (int) resolveCharX(endX, endY);
            if (settings.getLayoutMode() == 1) {
                endHandleX = endHandleX + getPageTurnOffset() - wordSpacing;
            }
            handleX = endHandleX > handleX ? handleX : endHandleX;
        }

        // update is recomputed for the magnifier. It is false when the start would pass the end or
        // sit on the begin, or when the end would go before the begin or sit on the end. In that
        // case the popup keeps its x and only follows the finger vertically.
        if (t != -1) {
            update = true;
            if (dragHandle == -1 && (t > currentNote.getNoteEndLocation() ||
                    t == currentNote.getNoteBeginLocation())) {
                update = false;
            } else if (dragHandle == 1 &&
                    (t < currentNote.getNoteBeginLocation() || t == currentNote.getNoteEndLocation())) {
                update = false;
            }

            try {
                magnifierDrawable = getMagnifierDownDrawable();
                zoomView.setZoomBitmapDrawable(magnifierDrawable);
                magnifierDownShown = true;

                // y1 is the dragged handle's line top plus the inset, the reference row for the
                // crop below.
                int y1 = (int) toDrawOffset((dragHandle == -1) ? startY : endY)
                        + getTopInset();
                // The popup goes above the finger by MAGNIFIER_GAP. If that would leave the top of
                // the screen, it goes below the finger with the up drawable.
                int y2 = (int) (event.getY() - magnifierDrawable.getIntrinsicHeight() - MAGNIFIER_GAP);
                if (y2 < 0) {
                    y2 = (int) (event.getY() + MAGNIFIER_SHIFT);
                    magnifierDrawable = getMagnifierUpDrawable();
                    zoomView.setZoomBitmapDrawable(magnifierDrawable);
                    magnifierDownShown = false;
                }
                zoomView.setMagnifierDown(magnifierDownShown);
                if (update) {
                    magnifierPosition.set((handleX - magnifierDrawable.getIntrinsicWidth() / 2), y2);
                } else {
                    magnifierPosition.set(magnifierPosition.x, y2);
                }

                if (update) {
                    // The new range is read from both stored points: the start side from the start
                    // point and the end side from the end point.
                    long t1 = getCharLocation(startX, endX, startY, endY);
                    long t2 = getCharLocationNext(startX, endX, startY, endY, false);

                    // Equal ends mean an empty range. A second try one character further gives the
                    // range a length of one, unless that try returns -1.
                    if (t1 == t2) {
                        long t3 = getCharLocationNext(startX, endX, startY, endY, true);

                        if (t3 != -1) {
                            t2 = t3;
                        }
                    }

                    // A range that overlaps a saved note is rejected, and the note keeps its old
                    // bounds.
                    if (hasNoteInRange(t1, t2)) {
                        return true;
                    }

                    // Bounds are written only when they keep begin before end: with bounds
                    // 100..200, a new start of 210 or a new end of 90 is ignored.
                    if (dragHandle == -1 && t1 != -1 && t1 < currentNote.getNoteEndLocation()) {
                        currentNote.setNoteBeginLocation(t1);
                    }

                    if (dragHandle == 1 && t2 != -1 && t2 > currentNote.getNoteBeginLocation()) {
                        currentNote.setNoteEndLocation(t2);
                    }

                    // The dim colour marks the note being edited; invalidate schedules a redraw of
                    // the highlight.
                    currentNote.setColor(BookNoteHelper.noteHighlightDimColor);
                    host.invalidate();

                    // The magnifier copies pixels from the parent view's drawing cache. When
                    // building the cache yields no bitmap, the 32-bit cache flag is switched off
                    // through reflection and the cache is built once more.
                    View view = host.getTextView();
                    ((View) view.getParent()).setDrawingCacheEnabled(true);
                    ((View) view.getParent()).buildDrawingCache(true);
                    Bitmap bitmap = ((View) view.getParent())
                            .getDrawingCache(true);

                    if (bitmap == null) {
                        disableBitmapCache32();
                        ((View) view.getParent()).buildDrawingCache(true);

                        bitmap = ((View) view.getParent()).getDrawingCache(true);
                    }

                    // The crop starts half a line above the handle's line top and is paddingTop
                    // plus two line heights tall, so it shows the handle's line with some context.
                    if (bitmap != null) {
                        int leftInset = wordSpacing;
                        int topInset = host.getPaddingTop();
                        int height = host.getLineHeight();
                        int y = y1 < 0 ? 0 : y1;
                        y -= height / 2;
                        int h1 = topInset + height * 2;
                        // scale fits the crop height into the drawable height less 25 dp. w is the
                        // crop width that, after scaling, fills the drawable width less 10 dp.
                        // Example: a 300 by 200 px drawable, 25 dp = 50 px, 10 dp = 20 px,
                        // paddingTop 10 and lineHeight 45 give h1 100, scale 1.5 and w 186.
                        float scale = (float) (magnifierDrawable.getIntrinsicHeight() - Utils
                                .dpToPxInt(25)) / (float) (h1);

                        int magnifierWidth = magnifierDrawable.getIntrinsicWidth()
                                - Utils.dpToPxInt(10);
                        int w = (int) (magnifierWidth / scale);
                        int lineWidth = topInset + leftInset;
                        int textLen = w / lineWidth;

                        // Snaps the handle x to columns lineWidth wide, counted from leftInset,
                        // then backs off about half the visible columns so the handle sits near
                        // the middle of the crop. The start handle goes one column further left.
                        // Example: handleX 300, leftInset 20, lineWidth 35 and textLen 4 give
                        // (300-20)/35 = 8, then 7 for the start handle, then 7*35 + 20 - 1*35 =
                        // 230.
                        int x2 = (handleX - TypesetConfig.leftInset) / lineWidth;

                        x2 = (dragHandle == -1) ? --x2 : x2;
                        x2 = x2 * lineWidth + TypesetConfig.leftInset - ((textLen - 1) / 2)
                                * lineWidth;

                        if (x2 < 0) {
                            x2 = 0;
                        }

                        // In mode 1 the crop is shifted by the left edge of the page rectangle.
                        if (settings.getLayoutMode() == 1) {
                            x2 += PageTurnHelper.getPageRect().left;
                        }

                        // The crop moves left one pixel at a time until it fits the cache width,
                        // and its top is then held inside the cache height. Bitmap.createBitmap
                        // throws for a region that falls outside its source.
                        if (x2 + w > bitmap.getWidth()) {
                            while (x2 + w > bitmap.getWidth()) {
                                x2--;
                            }
                        }

                        if (y + h1 > bitmap.getHeight()) {
                            y = bitmap.getHeight() - h1;
                        }
                        if (y < 0) {
                            y = 0;
                        }

                        try {
                            // The previous content bitmap is recycled before its replacement is
                            // made. The unscaled crop b is recycled once the scaled copy exists.
                            // An OutOfMemoryError clears the magnifier content.
                            if (contentBitmap != null && !contentBitmap.isRecycled()) {
                                contentBitmap.recycle();
                            }
                            Bitmap b = Bitmap.createBitmap(bitmap, x2, y, w, h1);
                            scaleMatrix.reset();
                            scaleMatrix.postScale(scale, scale);
                            contentBitmap = Bitmap.createBitmap(b, 0, 0, w, h1, scaleMatrix,
                                    true);
                            if (b != null && !b.isRecycled()) {
                                b.recycle();
                            }
                            zoomView.setContentBitmap(contentBitmap);
                        } catch (OutOfMemoryError e) {
                            Log.logException(e);
                            zoomView.setContentBitmap(null);
                        }
                    }
                }

                // If the popup was dismissed while still marked as shown, it is shown again
                // synchronously before it is moved.
                if (popupShown) {
                    if (!popupWindow.isShowing()) {
                        showMagnifierTask.run();
                    }
                }

                // Moves the popup to the new position; -1 for width and height keeps its size.
                popupWindow.update(
                        host.getTextView().getLeft() + magnifierPosition.x,
                        host.getTextView().getTop() + magnifierPosition.y, -1, -1);

                if (popupWindow.isShowing()) {
                    zoomView.invalidate();
                }
                // A handled move consumes the event; a caught exception falls through to the same
                // result.
                return true;
            } catch (Exception ex) {
                com.tormelin.bookread.lib.util.Log.logError(ex);
            }

        }

        return true;
    }

    /**
     * Switches off the 32-bit drawing-cache flag in the attach info of the text view's parent,
     * through private fields of View and View.AttachInfo. The field lookups are cached in the
     * static fields. Any failure is only logged, and the caller rebuilds the cache anyway.
     */
    private void disableBitmapCache32() {
        try {
            if (attachInfoField == null) {
                attachInfoField = View.class.getDeclaredField("mAttachInfo");
                attachInfoField.setAccessible(true);
            }
            Object attachInfo = attachInfoField.get(host.getTextView().getParent());

            if (attachInfoClass == null) {
                attachInfoClass = Class.forName("android.view.View$AttachInfo");
            }

            if (use32BitCacheField == null) {
                use32BitCacheField = attachInfoClass.getDeclaredField("mUse32BitDrawingCache");
                use32BitCacheField.setAccessible(true);
            }

            use32BitCacheField.setBoolean(attachInfo, false);
        } catch (Exception e) {
            com.tormelin.bookread.lib.util.Log.logError(e);
        }
    }

    /**
     * Handles down and up events on the selection. A down event outside the selection and off the
     * handles ends the selection. Otherwise it picks the handle to drag, prepares the magnifier
     * crop and schedules the popup. An up event resets the handle and hides the popup. Returns
     * true only when the down event ended the selection or hit a saved note.
     */
    protected boolean onHandleTouch(MotionEvent event) {

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        float clampedX = event.getX();
        float clampedY = event.getY();
        BookNoteBean currentNote = null;

        if (clampedY < getTopInset()) {
            clampedY = getTopInset();
        }

        if (host == null) {
            return false;
        }
        int viewportHeight = host.getViewportHeight();
        if (clampedY > getTopInset() + viewportHeight) {
            clampedY = getTopInset() + viewportHeight;
        }

        try {
            long t = -1;

            if (action == MotionEvent.ACTION_DOWN) {
                // A new down event lifts the block set by startNoting, so moves are accepted from
                // here on.
                selectionBlocked = false;

                /* Check intersection with the start and end DrawHandles. */

                currentNote = BookNoteHelper.getCurrentNote();

                if (currentNote != null) {
                    // First location, read at the raw touch point and used only for the
                    // outside-selection test below.
                    t = getCharLocationNext(clampedX, clampedX, clampedY, clampedY, false);

                    onStartHandle = isTouchOnStartHandle(clampedX, clampedY);
                    onEndHandle = isTouchOnEndHandle(clampedX, clampedY);

                    // Off both handles and outside the selection, by location or by lying above
                    // the start line or below the end line, the selection ends. It is cleared,
                    // noteHandled records that this down event was used, and the host receives
                    // message 100004.
                    if (!onStartHandle
                            && !onEndHandle
                            && (t < currentNote.getNoteBeginLocation()
                            || t > currentNote.getNoteEndLocation()
                            || clampedY < toDrawOffset(startY) || clampedY > toDrawOffset(endY))) {
                        setNoting(false);

                        clearNoteSelection();

                        host.invalidate();

                        noteHandled = true;
                        host.sendMessage(100004);
                        return true;

                    }

                    // max is one padded line. The probe shift is skipped within it at the top, and
                    // within it plus the bottom padding at the bottom.
                    float max = host.getPaddingTop() + host.getLineHeight();
                    if (onStartHandle && clampedY > max) {
                        clampedY += TXTParagraph.getNoteStartCircle().getHeight();
                    } else if (clampedY < host.getHeight() - TextDraw.bottomPadding -
                            max && onEndHandle) {
                        clampedY -= TXTParagraph.getNoteEndCircle().getHeight();
                    }

                    // The location is read again at the shifted point and drives the handle
                    // choice.
                    t = getCharLocationNext(clampedX, clampedX, clampedY, clampedY, false);

                    if (handleNoteTap(clampedX, clampedY)) {
                        return true;
                    }

                    if (isTouchInNote(clampedX, clampedY)) {
                        return true;
                    }

                    // Past the begin and not on the start handle: the end handle when at or past
                    // the end, otherwise the nearer bound, with ties going to the end. Any other
                    // location picks the start handle. Example: bounds 100..200 and t 160 give the
                    // end handle, since 40 is less than 60.
                    if (t != -1) {
                        if (t > currentNote.getNoteBeginLocation() && !onStartHandle) {
                            if (t >= currentNote.getNoteEndLocation()) {
                                dragHandle = 1;
                            } else if (t > currentNote.getNoteBeginLocation()
                                    && t < currentNote.getNoteEndLocation()) {
                                if (Math.abs(t - currentNote.getNoteBeginLocation()) < Math
                                        .abs(t - currentNote.getNoteEndLocation())) {
                                    dragHandle = -1;
                                } else {
                                    dragHandle = 1;
                                }
                            }
                        } else {
                            dragHandle = -1;
                        }
                    }

                    // When both hit areas contain the touch, the handle nearer in x wins. On a
                    // tie, the lower half of the viewport picks the start handle and the upper
                    // half picks the end handle. A hit on the start handle alone always picks it.
                    if (onStartHandle && onEndHandle) {
                        float startHandleX = getCharX(startX, startY);
                        float endHandleX = resolveCharX(endX, endY);

                        float startDistance = Math.abs(clampedX - startHandleX);
                        float endDistance = Math.abs(clampedX - endHandleX);

                        if (startDistance < endDistance) {
                            dragHandle = -1;
                        } else if (startDistance > endDistance) {
                            dragHandle = 1;
                        } else if (clampedY > (viewportHeight / 2)) {
                            dragHandle = -1;
                        } else {
                            dragHandle = 1;
                        }
                    } else if (onStartHandle) {
                        dragHandle = -1;
                    }
                }

                // The magnifier is centred on the stored x of the chosen handle, or on the touch
                // when no handle was chosen.
                int x = (int) event.getX();

                if (dragHandle == -1) {
                    x = (int) startX;
                } else if (dragHandle == 1) {
                    x = (int) endX;
                }

                View view = host.getTextView();

                // t only changes from -1 when a current note exists, so the first test guarantees
                // that currentNote is non-null before its bounds are read. The other tests skip
                // the magnifier when t sits on a bound or on the wrong side for the chosen handle.
                if (t != -1
                        && t != currentNote.getNoteBeginLocation()
                        && t != currentNote.getNoteEndLocation()
                        && !(dragHandle == -1 && (t > currentNote.getNoteEndLocation() || t == currentNote
                        .getNoteBeginLocation()))
                        && !(dragHandle == 1 && (t < currentNote.getNoteBeginLocation() || t == currentNote
                        .getNoteEndLocation()))) {
                    magnifierDrawable = getMagnifierDownDrawable();
                    zoomView.setZoomBitmapDrawable(magnifierDrawable);
                    magnifierDownShown = true;

                    // The crop rows, scale and columns are computed as in onHandleMove, from the
                    // chosen handle's line top and stored x.
                    int y1 = (int) toDrawOffset((dragHandle == -1) ? startY : endY) + getTopInset();
                    int y2 = (int) (event.getY() - magnifierDrawable.getIntrinsicHeight() - MAGNIFIER_GAP);
                    if (y2 < 0) {
                        y2 = (int) (event.getY() + MAGNIFIER_SHIFT);
                        magnifierDrawable = getMagnifierUpDrawable();
                        zoomView.setZoomBitmapDrawable(magnifierDrawable);
                        magnifierDownShown = false;
                    }
                    zoomView.setMagnifierDown(magnifierDownShown);
                    magnifierPosition.set((x - magnifierDrawable.getIntrinsicWidth() / 2), y2);

                    ((View) view.getParent()).setDrawingCacheEnabled(true);
                    ((View) view.getParent()).buildDrawingCache(true);
                    Bitmap bitmap = ((View) view.getParent()).getDrawingCache(true);

                    if (bitmap == null) {
                        disableBitmapCache32();
                        ((View) view.getParent()).buildDrawingCache(true);

                        bitmap = ((View) view.getParent()).getDrawingCache(true);
                    }

                    if (bitmap != null) {
                        int leftInset = host.getLineSpacing();
                        int topInset = host.getPaddingTop();
                        int height = host.getLineHeight();
                        int y = y1 < 0 ? 0 : y1;
                        y -= (height / 2);
                        int h1 = topInset + (height * 2);
                        float scale = (float) (magnifierDrawable.getIntrinsicHeight() - Utils
                                .dpToPxInt(25)) / (float) (h1);

                        int magnifierWidth = magnifierDrawable.getIntrinsicWidth()
                                - Utils.dpToPxInt(10);
                        int w = (int) (magnifierWidth / scale);
                        int lineWidth = topInset + leftInset;
                        int textLen = w / lineWidth;
                        int x2 = (x - TypesetConfig.leftInset) / lineWidth;

                        x2 = (dragHandle == -1) ? --x2 : x2;
                        x2 = x2 * lineWidth + TypesetConfig.leftInset - ((textLen - 1) / 2)
                                * lineWidth;

                        if (x2 < 0) {
                            x2 = 0;
                        }

                        if (x2 + w > bitmap.getWidth()) {
                            while (x2 + w > bitmap.getWidth()) {
                                x2--;
                            }
                        }

                        if (y + h1 > bitmap.getHeight()) {
                            y = bitmap.getHeight() - h1;
                        }
                        if (y < 0) {
                            y = 0;
                        }

                        try {
                            if (contentBitmap != null && !contentBitmap.isRecycled()) {
                                contentBitmap.recycle();
                            }
                            Bitmap b = Bitmap.createBitmap(bitmap, x2, y, w, h1);
                            scaleMatrix.reset();
                            scaleMatrix.postScale(scale, scale);
                            contentBitmap = Bitmap.createBitmap(b, 0, 0, w, h1, scaleMatrix, true);
                            if (b != null && !b.isRecycled()) {
                                b.recycle();
                            }

                            zoomView.setContentBitmap(contentBitmap);
                        } catch (OutOfMemoryError e) {
                            Log.logException(e);
                        }
                    }
                }
            }

            // t stays -1 unless the down branch found a location. A down event replaces any
            // pending popup run with a new one 200 ms later.
            if (t != -1) {

                if (action == MotionEvent.ACTION_DOWN) {

                    host.removeCallbacks(showMagnifierTask);

                    host.getTextView().postDelayed(showMagnifierTask,
                            MAGNIFIER_POPUP_DELAY_MILLISEC);

                } else {

                    if (popupShown) {
                        if (!popupWindow.isShowing()) {
                            showMagnifierTask.run();
                        }
                    }

                    popupWindow.update(host.getTextView().getLeft() + magnifierPosition.x,
                            host.getTextView().getTop() + magnifierPosition.y, -1, -1);

                }

                if (popupWindow.isShowing()) {
                    zoomView.invalidate();
                }
            }
        } catch (Exception e) {
            com.tormelin.bookread.lib.util.Log.logError(e);
        }

        // Runs even when the handling above threw: dragging ends, a pending popup run is cancelled
        // and a shown popup is dismissed.
        if (action == MotionEvent.ACTION_UP) {
            dragHandle = 0;

            host.removeCallbacks(showMagnifierTask);
            popupShown = false;

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        return false;
    }

    /**
     * Clears the handle hit and held flags and cancels the long-press timer; cancelling also
     * unlocks scrolling if a timer was pending.
     */
    protected void resetState() {
        startHandleHeld = false;
        endHandleHeld = false;
        onStartHandle = false;
        onEndHandle = false;

        cancelTimer();
    }

    /**
     * Draws the note highlights of the page at index 2 when that page belongs to BookNoteHelper's
     * current chapter; a page of any other chapter draws nothing. The canvas is shifted by the
     * page-turn offset for the draw and restored afterwards.
     */
    protected void drawCurrentPageNote(Canvas canvas) {
        initHighlightPaint();

        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();
        if (bitmaps == null) {
            return;
        }

        PageBitmap bitmap = bitmaps.get(2);
        if (bitmap == null) {
            return;
        }

        BookChapterInfo currentChapterInfo = BookNoteHelper.getCurrentChapter();

        if (bitmap.chapterInfo != currentChapterInfo) {
            return;
        }

        canvas.save();
        canvas.translate(getPageTurnOffset(), 0);

        bitmap.drawParagraphs(canvas, highlightPaint, BookNoteHelper.getCurrentNote());
        canvas.restore();
    }

    /**
     * Draws the note highlights of the pages under startY and under endY, drawing once when both
     * fall on the same page, each shifted down by its invalid height. With no current chapter any
     * page is drawn; otherwise only pages of that chapter are drawn. Outside layout mode 0,
     * getPageInfoAt yields null and nothing is drawn.
     */
    protected void drawNotesInRange(Canvas canvas, float startY, float endY) {
        initHighlightPaint();

        CircularArray<PageBitmap> bitmaps = host.getPageBitmaps();
        if (bitmaps == null) {
            return;
        }

        BookChapterInfo currentChapterInfo = BookNoteHelper.getCurrentChapter();

        TextDraw.PageInfo startInfo = getPageInfoAt(startY);
        PageBitmap startPage = startInfo == null ? null : bitmaps.get(startInfo.pageIndex);

        if (startPage != null && (currentChapterInfo == null || currentChapterInfo == startPage.getChapterInfo())) {
            canvas.save();
            canvas.translate(0f, startPage.getInvalidHeight());
            startPage.drawParagraphs(canvas, highlightPaint, BookNoteHelper.getCurrentNote());
            canvas.restore();
        }
        TextDraw.PageInfo endInfo = getPageInfoAt(endY);
        PageBitmap endPage = endInfo == null ? null : bitmaps.get(endInfo.pageIndex);

        if (endPage != null && endPage != startPage && (currentChapterInfo == null || currentChapterInfo == endPage.getChapterInfo())) {
            canvas.save();
            canvas.translate(0f, endPage.getInvalidHeight());
            endPage.drawParagraphs(canvas, highlightPaint, BookNoteHelper.getCurrentNote());
            canvas.restore();
        }
    }

    /**
     * Without needAction, the touch becomes the start point. With it, the handle hit flags become
     * held flags, the end flag only when the start is not held.
     */
    protected void recordTouch(MotionEvent ev, boolean needAction) {
        if (!needAction) {
            startX = ev.getX();
            startY = ev.getY();
        } else {
            startHandleHeld = onStartHandle;
            if (!startHandleHeld) {
                endHandleHeld = onEndHandle;
            }
        }
    }

    /**
     * Tears the helper down. cancelTimer and removeCallbacks run before host is cleared, since
     * both go through it. A timer task that is already queued returns early once host is null.
     */
    public void release() {
        cancelTimer();

        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            contentBitmap.recycle();
        }

        if (magnifierDownDrawable != null) {
            magnifierDownDrawable.setCallback(null);
            magnifierDownDrawable = null;
        }
        if (magnifierUpDrawable != null) {
            magnifierUpDrawable.setCallback(null);
            magnifierUpDrawable = null;
        }

        if (host != null) {
            host.removeCallbacks(showMagnifierTask);
        }
        popupShown = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        zoomView = null;
        popupWindow = null;
        host = null;
    }

    /**
     * Only a pending timer unlocks scrolling here, matching the lock taken in startNoting.
     */
    public void cancelTimer() {
        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
            host.setScrollLocked(false);
        }
    }

    /**
     * Turning noting off also hides the popup, cancels the timer without unlocking scrolling and
     * clears the current note. Turning it on only sets the flag.
     */
    public void setNoting(boolean noting) {
        this.noting = noting;
        if (!noting) {
            if (popupWindow != null && popupWindow.isShowing()) {
                host.removeCallbacks(showMagnifierTask);
                popupShown = false;
                popupWindow.dismiss();
            }
            if (longPressTimer != null) {
                longPressTimer.cancel();
                longPressTimer = null;
            }
            clearNoteSelection();
        }
    }

    /**
     * Starts a selection from a long press on a text paragraph. The paragraph becomes the current
     * note, the handle points are placed at its start and end, and a 500 ms timer is armed with
     * scrolling locked. A touch on another kind of paragraph, or on no paragraph, returns with
     * nothing changed.
     */
    protected void startNoting(MotionEvent event) {
        float y = event.getY();

        int offset = SettingContent.getInstance().getLayoutMode() != 0 ? getPageTurnOffset()
                : 0;

        TextDraw.PageInfo info = host.getPageInfoForY(y);

        TXTParagraph touched = getParagraphAt(event.getX(), event.getY());
        // notes are for text: a view paragraph (score card, pay panel) takes its own touches
        CommonTXTParagraph paragraph = touched instanceof CommonTXTParagraph ? (CommonTXTParagraph) touched : null;

        if (paragraph == null) {
            return;
        }

        long begin = paragraph.getStart();
        long end = paragraph.getEnd();

        // The start point sits at the paragraph's width plus the page-turn offset, at its top
        // offset.
        startX = paragraph.getWidth() + offset;
        startY = paragraph.getTopOffset();

        if (settings.getLayoutMode() != 0) {
            startY = paragraph.getTopOffset();
        } else {
            // In mode 0 the paragraph top is moved into view space by the touch: topOffset minus
            // the page offset plus the touch y, held to 0..viewport height. Example: top 400, page
            // offset 450 and touch 300 give 250. A start above the view is pinned to 0, with x at
            // the page offset.
            startY = Math.max(0, Math.min(paragraph.getTopOffset() - info.offset + event.getY(),
                    host.getViewportHeight()));

            if (startY == 0f) {
                startX = offset;
            }
        }

        // End x is the paragraph's bottom offset plus the padding and the page offset; a
        // static-layout paragraph uses its bottom offset alone.
        endX = paragraph.getBottomOffset() + host.getPaddingTop() + offset;

        if (paragraph instanceof StaticLayoutTXTParagraph) {
            endX = paragraph.getBottomOffset();
        }

        if (settings.getLayoutMode() != 0) {
            endY = paragraph.getHeight();
        } else {
            // End y is placed like the start y. When it lies below the view, end x moves to the
            // host's bottom bound.
            float rawEndY = paragraph.getHeight() - info.offset + event.getY();
            endY = Math.max(0, Math.min(rawEndY,
                    host.getViewportHeight()));
            if (rawEndY > host.getViewportHeight()) {
                endX = host.getBottomBound();
            }
        }

        // Runs only when not already noting and the paragraph has a start location. Bounds are
        // written only for a valid begin before end, so in other cases a reused current note keeps
        // its old bounds.
        if (!noting && begin != -1) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            BookNoteBean currentNote = BookNoteHelper.getCurrentNote();
            if (currentNote == null) {
                currentNote = new BookNoteBean();
            }

            if (end != -1 && begin != -1 && begin < end) {
                currentNote.setNoteBeginLocation(begin);
                currentNote.setNoteEndLocation(end);
            }

            currentNote.setNoteContent(paragraph.getData() == null ? "" : paragraph.getData().toString());

            currentNote.setColor(BookNoteHelper.noteHighlightDimColor);

            // Registers the note and the paragraph's chapter with BookNoteHelper. selectionBlocked
            // then makes moves be ignored until the next down event.
            BookNoteHelper.setCurrent(currentNote, paragraph.getChapterInfo());
            selectionBlocked = true;
            magnifierDrawable = getMagnifierDownDrawable();

            // The first use builds the zoom view and a popup sized to the down drawable; later
            // calls reuse them.
            if (zoomView == null) {
                zoomView = new ZoomView(host.getContext());
                zoomView.setZoomBitmapDrawable(magnifierDrawable);
                popupWindow = new PopupWindow(zoomView, magnifierDrawable.getIntrinsicWidth(),
                        magnifierDrawable.getIntrinsicHeight());
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                magnifierPosition = new Point(0, 0);
            }

            zoomView.setZoomBitmapDrawable(magnifierDrawable);
            // Old crop content is cleared, so the popup shows no earlier selection until the
            // magnifier task rebuilds it.
            zoomView.setContentBitmap(null);
            magnifierDownShown = true;

            int y1 = (int) (event.getY() - magnifierDrawable.getIntrinsicHeight() - MAGNIFIER_GAP);
            if (y1 < 0) {
                y1 = (int) (event.getY() + MAGNIFIER_SHIFT);
                magnifierDrawable = getMagnifierUpDrawable();
                zoomView.setZoomBitmapDrawable(magnifierDrawable);
                magnifierDownShown = false;
            }
            zoomView.setMagnifierDown(magnifierDownShown);
            magnifierPosition.set((int) event.getX() - magnifierDrawable.getIntrinsicWidth() / 2,
                    y1);
            lastEvent = event;

            // A previous long-press timer is cancelled before a new one replaces it; a cancelled
            // java.util.Timer cannot be scheduled again.
            if (longPressTimer != null) {
                longPressTimer.cancel();
            }

            this.longPressTimer = new Timer();

            // Prepares the handle circle bitmaps with the host paint; the hit tests and
            // drawHandles do nothing without them.
            TXTParagraph.prepareNoteBitmaps(host.getPaint());

            // Fires on the Timer's own thread after 500 ms and continues on the view's thread. If
            // noting has not started and the host has not locked selection, it clamps endY, picks
            // a handle, and posts the magnifier task to the view's thread with the usual delay. It
            // then turns noting on and unlocks scrolling. pendingMagnifier makes that task rebuild
            // the zoom content.
            longPressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Stops when the helper was released, or when the timer was cancelled after
                    // this task was queued.
                    if (host == null || longPressTimer == null) {
                        return;
                    }
                    // The view work must run on the main thread, so the task reposts itself there
                    // and returns.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        host.getTextView().post(this);
                        return;
                    }

                    int viewportHeight = host.getViewportHeight();

                    if (!noting && !host.isSelectionLocked()) {
                        float y = endY;
                        if (y < getTopInset()) {
                            y = getTopInset();
                        }
                        if (y > getTopInset() + viewportHeight) {
                            y = getTopInset() + viewportHeight;
                        }

                        endY = y;

                        // An end point in the lower half of the viewport makes the start handle
                        // active; otherwise the end handle is active.
                        if (endY > (viewportHeight / 2)) {
                            dragHandle = -1;
                        } else {
                            dragHandle = 1;
                        }

                        host.removeCallbacks(showMagnifierTask);

                        host.getTextView().postDelayed(showMagnifierTask,
                                MAGNIFIER_POPUP_DELAY_MILLISEC);

                        noting = true;

                        host.setScrollLocked(false);

                        pendingMagnifier = true;
                    }
                }
            }, 500L);
            // Scrolling stays locked until the timer task starts noting or cancelTimer runs.
            host.setScrollLocked(true);
        }
    }

    public final boolean isNoting() {
        return noting;
    }

    /**
     * Shows the magnifier popup on the view's thread. After a long press (pendingMagnifier), it
     * first rebuilds the crop around the start point and places the popup from startY rather than
     * from a touch y. It then marks the popup as shown and shows it relative to the text view. Any
     * Throwable is only logged.
     */
    Runnable showMagnifierTask = new Runnable() {

        @Override
        public void run() {
            try {
                host.invalidate();

                if (pendingMagnifier) {

                    pendingMagnifier = false;

                    try {

                        magnifierDrawable = getMagnifierDownDrawable();

                        zoomView.setZoomBitmapDrawable(magnifierDrawable);

                        magnifierDownShown = true;

                        // The crop's reference row is the start line's drawing top plus the inset;
                        // the remaining crop math matches onHandleMove.
                        int y1 = (int) toDrawOffset(startY) + getTopInset();
                        int y2 = (int) (startY - magnifierDrawable.getIntrinsicHeight() - MAGNIFIER_GAP);
                        if (y2 < 0) {
                            y2 = (int) (startY + MAGNIFIER_SHIFT);
                            magnifierDrawable = getMagnifierUpDrawable();
                            zoomView.setZoomBitmapDrawable(magnifierDrawable);
                            magnifierDownShown = false;
                        }
                        zoomView.setMagnifierDown(magnifierDownShown);
                        magnifierPosition.set((int) startX - magnifierDrawable.getIntrinsicWidth() / 2, y2);

                        int x = (int) startX;
                        View view = host.getTextView();
                        ((View) view.getParent()).setDrawingCacheEnabled(true);
                        ((View) view.getParent()).buildDrawingCache(true);

                        Bitmap bitmap = ((View) view.getParent()).getDrawingCache(true);
                        if (bitmap == null) {
                            disableBitmapCache32();
                            ((View) view.getParent()).buildDrawingCache(true);
                            bitmap = ((View) view.getParent()).getDrawingCache(true);
                        }

                        if (bitmap != null) {
                            int leftInset = host.getLineSpacing();
                            int topInset = host.getPaddingTop();
                            int height = host.getLineHeight();
                            int y = y1 < 0 ? 0 : y1;
                            y -= (height / 2);
                            int h = topInset + (height * 2);
                            float scale = (float) (magnifierDrawable.getIntrinsicHeight() - Utils
                                    .dpToPxInt(25)) / (float) (h);

                            int magnifierWidth = magnifierDrawable.getIntrinsicWidth()
                                    - Utils.dpToPxInt(10);
                            int w = (int) (magnifierWidth / scale);
                            int lineWidth = topInset + leftInset;
                            int textLen = w / lineWidth;
                            int x2 = (x - TypesetConfig.leftInset) / lineWidth;

                            x2 = (dragHandle == -1) ? --x2 : x2;
                            x2 = x2 * lineWidth + TypesetConfig.leftInset - ((textLen - 1) / 2)
                                    * lineWidth;

                            if (x2 < 0) {
                                x2 = 0;
                            }

                            if (settings.getLayoutMode() == 1) {
                                x2 += PageTurnHelper.getPageRect().left;
                            }

                            if (x2 + w > bitmap.getWidth()) {
                                while (x2 + w > bitmap.getWidth()) {
                                    x2--;
                                }
                            }

                            if (y + h > bitmap.getHeight()) {
                                y = bitmap.getHeight() - h;
                            }
                            if (y < 0) {
                                y = 0;
                            }

                            try {
                                if (contentBitmap != null && !contentBitmap.isRecycled()) {
                                    contentBitmap.recycle();
                                }
                                Bitmap b = Bitmap.createBitmap(bitmap, x2, y, w, h);
                                scaleMatrix.reset();
                                scaleMatrix.postScale(scale, scale);
                                contentBitmap = Bitmap.createBitmap(b, 0, 0, w, h, scaleMatrix,
                                        true);

                                if (b != null && !b.isRecycled()) {
                                    b.recycle();
                                }

                                zoomView.setContentBitmap(contentBitmap);
                            } catch (OutOfMemoryError e) {
                                Log.logException(e);
                            }
                        }
                    } catch (Exception exc) {
                        com.tormelin.bookread.lib.util.Log.logError(exc);
                    }
                }

                // popupShown is set before the popup is shown, so later moves know to bring it
                // back if it gets dismissed.
                popupShown = true;

                popupWindow.showAtLocation(host.getTextView(), Gravity.NO_GRAVITY, host.getTextView().getLeft()
                        + magnifierPosition.x, host.getTextView().getTop() + magnifierPosition.y);
            } catch (Throwable t) {
                com.tormelin.bookread.lib.util.Log.logWarn(t);
            }
        }
    };

    /**
     * Horizontal offset that PageTurnHelper reports for the current page rectangle's left edge; it
     * is added to handle x outside mode 0.
     */
    private int getPageTurnOffset() {
        return PageTurnHelper.getPageOffset(PageTurnHelper.getPageRect().left);
    }

    /**
     * Clears the current note and chapter in BookNoteHelper, which the draw and hit-test methods
     * here read.
     */
    public void clearNoteSelection() {
        BookNoteHelper.setCurrent(null, null);
    }

    public MotionEvent getLastEvent() {
        return lastEvent;
    }

    public float getEndY() {
        return endY;
    }

    public float getStartY() {
        return startY;
    }

    protected Runnable getMagnifierTask() {
        return showMagnifierTask;
    }

    public boolean isNoteHandled() {

        return noteHandled;
    }

    /**
     * True before any long press and after the timer has been cancelled; a timer that has fired
     * still counts as busy.
     */
    public boolean isTimerIdle() {
        return longPressTimer == null;
    }

    /**
     * Draws the highlights of the pages under the stored start y and end y.
     */
    protected void onNoteSelectedDraw(Canvas canvas) {
        drawNotesInRange(canvas, startY, endY);
    }

    public void setNoteHandled(boolean noteHandled) {
        this.noteHandled = noteHandled;
    }

    /**
     * Lets the host move the end y; the long-press task clamps it into the text area when it
     * fires.
     */
    public void setEndY(float endY) {
        this.endY = endY;
    }

    /**
     * Services the host view provides to this helper: page bitmaps and their lookup by y, text
     * metrics, view operations, and the scroll and selection locks.
     */
    public interface InterfaceForNote {
        int getViewportHeight();

        Paint getPaint();

        /**
         * Used as the right edge for the end handle and its magnifier x, before the right inset is
         * taken off.
         */
        int getBottomBound();

        Context getContext();

        /**
         * Start of drawing in page space. Its sign decides whether a view y is added to it or
         * subtracted from it when a page is located.
         */
        float getDrawYStart();

        int getHeight();

        CircularArray<PageBitmap> getPageBitmaps();

        void removeCallbacks(Runnable task);

        /**
         * Maps a page-space position to a page index and the offset within that page.
         */
        TextDraw.PageInfo getPageInfo(float y1, boolean draw);

        void invalidate();

        /**
         * Bottom limit in drawing y that handle lines and probes are kept above.
         */
        int getPageLimit();

        int getLineHeight();

        boolean isVerticalLayout();

        /**
         * A null or invalid result makes toDrawOffset return 0.
         */
        TextDraw.BitmapParaInfo getBitmapParaInfo(float y);

        void onNoteSelected(BookNoteBean noteBean);

        void sendMessage(int messageId);

        TextDraw.PageInfo getPageInfoForY(float y);

        /**
         * When true, the long-press task does not start noting.
         */
        boolean isSelectionLocked();

        void setScrollLocked(boolean lock);

        /**
         * Also passed to findParaInfo in most lookups, and half of it is the margin used by the
         * page-limit clamp.
         */
        float getTextWidth();

        int getPaddingTop();

        void requestLayout();

        View getTextView();

        /**
         * Subtracted from handle x, and used as the left part of the magnifier's column width.
         */
        int getLineSpacing();

        /**
         * Page-space offset of a cached page, added to drawYStart to place that page's lines.
         */
        float getPageOffsetY(int pid);

    }
}
