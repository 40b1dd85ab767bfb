package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.tormelin.bookread.BookNoteHelper;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.lib.bookplayer.PlayData;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.PageSwitchHandler;
import com.tormelin.bookread.text.PositionHistory;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.readfile.ViewParagraph;
import com.tormelin.bookread.text.warehouse.BitmapHolder;
import com.tormelin.bookread.text.warehouse.PageBitmapHolder;
import com.tormelin.common.data.ObjectPoolCenter;

import java.util.LinkedList;

/**
 * The reading surface. It holds the laid-out pages the page warehouse prepares (five slots in
 * page-turn mode: 2 is the page shown, 0 and 1 come before it, 3 and 4 after it; a run of pages in
 * scroll mode), draws the page through a {@link BitmapHolder}, and turns pages on taps and swipes:
 * a tap on the left third goes back, on the right third forward, in the middle it reports a tap
 * to the display info listener (the reading screen opens its menu there).
 */
public class TextDraw extends View implements PageBitmapHolder, PageInvalidate {
    public static final int SWITCH_NONE = 0;
    public static final int SWITCH_PREV = 1;
    public static final int SWITCH_NEXT = 2;
    public static final int SWITCH_PENDING = 3;

    private static final int CENTER = 2;
    private static final int ANIMATION_MS = 300;

    /** Space kept free below the text, px. */
    public static int bottomPadding;
    /** Extra gap between lines of a page, px. */
    public static int lineGap;

    /** Where the run of pages stands in scroll mode. */
    public static class PageInfo {
        /** The page at the top of the view. */
        public int pageIndex = 0;
        /** How far that page has scrolled up, px. */
        public float offsetY = 0f;
        /** For a y looked up (getPageInfo): how far into the page it lies, px. */
        public float offset = 0f;
    }

    /** Whether a y of the view falls on a laid-out page (note selection asks it). */
    public static class BitmapParaInfo {
        public boolean invalid;
    }

    public interface SizeChangeListener {
        void onSizeChanged(int w, int h);
    }

    private CircularArray<PageBitmap> pageBitmaps = new CircularArray<>(5);
    private PageInfo pageInfo = new PageInfo();
    private final BitmapHolder[] holders = new BitmapHolder[3];
    private final PositionHistory stateList = new PositionHistory();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;

    private PageSwitchListener pageSwitchListener;
    private SizeChangeListener sizeChangeListener;
    private TextPanelDisplay.DisplayInfoListener displayInfoListener;
    private WaterMarkPaintHelper waterMarkPaintHelper;
    private Handler historyHandler;
    private Handler drawFinishHandler;
    private Handler toolControlHandler;
    private Handler adjustScrollHandler;
    private Rect commentArea;
    private BookChapterInfo shownChapter;

    private float downX;
    private float downY;
    private boolean dragging;
    private int dragDirection;
    private float dragOffset;
    private int switchState = SWITCH_NONE;
    private int pendingDirection;
    private boolean animating;
    private boolean waiting;
    private boolean jumping;
    private boolean menuShow;
    private boolean noting;
    private boolean noteEditing;
    private boolean popWndShowing;
    private boolean brightShow;
    private boolean rollingShow;
    private boolean rollingPanelVisible;
    private boolean listenSettingShow;
    private boolean hEShow;
    private boolean playBookMode;
    private boolean drawPaused;
    private boolean needRelayout;
    private boolean autoScrolling;
    private int speed = 5;
    private long playPosition = -1;
    private boolean destroyed;
    private boolean scrollLocked;
    /** The press went to a saved note: the rest of that gesture is the note's. */
    private boolean noteTapped;
    /** Note selection over the pages: long press, handles, magnifier, taps on saved notes. */
    private final NoteProcessHelper noteHelper = new NoteProcessHelper(new NoteHost());

    private final Runnable autoScrollTick = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling || destroyed) {
                return;
            }
            if (SettingContent.getInstance().getTurnMode() == SettingContent.TURN_SCROLL) {
                scrollByOffset(Math.max(1, speed));
                postDelayed(this, 40);
            } else {
                nextPage(false);
                postDelayed(this, Math.max(1000, 12000 - speed * 1000));
            }
        }
    };

    public TextDraw(Context context) {
        this(context, null);
    }

    public TextDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setFocusable(true);
    }

    // ----- listeners -----

    public void setPageSwitchListener(PageSwitchHandler listener) {
        this.pageSwitchListener = listener;
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    public void setDisplayInfoListener(TextPanelDisplay.DisplayInfoListener listener) {
        this.displayInfoListener = listener;
    }

    public void setWaterMarkPaintHelper(WaterMarkPaintHelper helper) {
        this.waterMarkPaintHelper = helper;
    }

    public void setHistoryHandler(Handler handler) {
        this.historyHandler = handler;
    }

    public void setDrawFinishHandler(Handler handler) {
        this.drawFinishHandler = handler;
    }

    public void setToolControlHandler(Handler handler) {
        this.toolControlHandler = handler;
    }

    public void setAdjustScrollHandler(Handler handler) {
        this.adjustScrollHandler = handler;
    }

    public void setCommentArea(Rect rect) {
        this.commentArea = rect;
    }

    // ----- PageBitmapHolder -----

    @Override
    public PageBitmap getCurrentPageBitmap() {
        if (isScrollMode()) {
            return pageBitmaps.get(pageInfo.pageIndex);
        }
        return pageBitmaps.getAt(CENTER);
    }

    /** Hands where the window stands (page index, scroll offset) to the layout thread's copy. */
    @Override
    public void setPageInfo(PageInfo info) {
        if (info != null && info != pageInfo) {
            info.pageIndex = pageInfo.pageIndex;
            info.offsetY = pageInfo.offsetY;
        }
    }

    /** A page for a slot (0..4) of the page-turn window. */
    @Override
    public void putPageBitmap(int offset, PageBitmap bitmap) {
        PageBitmap old = pageBitmaps.getAt(offset);
        if (old != null && old != bitmap && !isInUse(old, offset)) {
            releasePage(old);
        }
        pageBitmaps.setAt(bitmap, offset);
        completePendingTurn(offset, bitmap);
        if (offset >= CENTER - 1 && offset <= CENTER + 1) {
            bindHolders();
        }
        if (offset == CENTER) {
            waiting = false;
            onShownPageChanged();
        }
        invalidate();
    }

    /** A page added after (1) or before (-1) the run of pages in scroll mode. */
    @Override
    public void setPageBitmapAt(int relativeDirection, PageBitmap bitmap) {
        if (pageBitmaps.getSize() > 0 && (relativeDirection < 0 ? bitmap.nextPage != pageBitmaps.getFirst() : bitmap.prevPage != pageBitmaps.getLast())) {
            return; // laid out on from an end a later sync did not see: the run holds that page already, or no longer ends there
        }
        if (pageBitmaps.getSize() >= pageBitmaps.getCapacity()) { // full: the page at the other end goes
            releasePage(relativeDirection < 0 ? pageBitmaps.removeLast() : pageBitmaps.removeFirst());
            pageInfo.pageIndex -= relativeDirection < 0 ? 0 : 1;
        }
        if (relativeDirection < 0) {
            pageBitmaps.addFirst(bitmap);
            pageInfo.pageIndex++;
        } else {
            pageBitmaps.addLast(bitmap);
        }
        bindHolders();
        waiting = false;
        onShownPageChanged();
        invalidate();
    }

    /**
     * Hands the pages of the window to the layout thread's buffer: it keeps the ones still good
     * and sends the others again. The window keeps its own pages meanwhile.
     */
    @Override
    public void setPageBitmaps(CircularArray<PageBitmap> pages) {
        if (pages != null && pages != pageBitmaps) {
            pageBitmaps.copyTo(pages);
        }
    }

    /**
     * The page the reader's chapter is taken from (getActiveChapter): the page on screen. Only in
     * scroll mode does forward give the page below it; in page mode the next page may already hold
     * the next chapter, which is not the one shown.
     */
    @Override
    public PageBitmap getAdjacentPage(boolean forward) {
        PageBitmap page = getCurrentPageBitmap();
        if (page == null) {
            return null;
        }
        return forward && isScrollMode() && page.nextPage != null ? page.nextPage : page;
    }

    /** Takes a page back that the window no longer holds. */
    @Override
    public void addPageBitmap(PageBitmap bitmap) {
        releasePage(bitmap);
    }

    @Override
    public float getDrawYStart() {
        return -pageInfo.offsetY;
    }

    @Override
    public CircularArray<PageBitmap> getPageBitmaps() {
        return pageBitmaps;
    }

    /** Drops every page; the warehouse lays them out again (release: for another place). */
    @Override
    public void reset() {
        for (BitmapHolder holder : holders) {
            if (holder != null) {
                holder.recreateBitmap(); // the page copies take the new turn mode's pixel format
            }
        }
        for (int i = 0; i < pageBitmaps.getCapacity(); i++) {
            PageBitmap page = pageBitmaps.getAt(i);
            if (page != null) {
                pageBitmaps.setAt(null, i);
                releasePage(page);
            }
        }
        pageBitmaps.clear();
        pageInfo.pageIndex = 0; // the offset stays: the pages are laid out again from the top one (scroll mode)
        invalidate();
    }

    @Override
    public void release() {
        reset();
        pageInfo.offsetY = 0; // another place: shown from its top
    }

    private boolean isInUse(PageBitmap page, int exceptSlot) {
        for (int i = 0; i < pageBitmaps.getCapacity(); i++) {
            if (i != exceptSlot && pageBitmaps.getAt(i) == page) {
                return true;
            }
        }
        return false;
    }

    private void releasePage(PageBitmap page) {
        if (page == null) {
            return;
        }
        for (BitmapHolder holder : holders) {
            if (holder != null && holder.getPageBitmap() == page) {
                holder.unbindPage();
            }
        }
        page.setPageInvalidate(null);
        ObjectPoolCenter.getInstance(PageBitmap.class).release(page);
    }

    // ----- drawing -----

    private PageBitmap pageAt(int relative) {
        if (isScrollMode()) {
            int index = pageInfo.pageIndex + relative; // CircularArray.get(size) wraps round to the first page
            return index < pageBitmaps.getSize() ? pageBitmaps.get(index) : null;
        }
        return pageBitmaps.getAt(CENTER + relative);
    }

    /** Binds the pages before, at and after the shown one (in scroll mode: the top one and the two below it) to their holders, which draw them. */
    private void bindHolders() {
        for (int i = 0; i < holders.length; i++) {
            PageBitmap page = pageAt(isScrollMode() ? i : i - 1);
            BitmapHolder holder = holders[i];
            if (page == null) {
                if (holder != null && holder.getPageBitmap() != null) {
                    holder.unbindPage();
                }
                continue;
            }
            if (holder == null) {
                holder = holders[i] = new BitmapHolder();
            }
            if (holder.getPageBitmap() != page) {
                page.setPageInvalidate(this);
                attachViews(page);
                holder.bindPage(page);
                holder.requestRedraw(true);
            }
        }
    }

    /**
     * The views of the page's view paragraphs (score card, pay panel, chapter-end offers) are drawn
     * only while attached to the window: they are put into the page's own hidden attach view,
     * which sits behind this one.
     */
    private void attachViews(PageBitmap page) {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup host = (ViewGroup) getParent();
        if (page.attachView == null || page.attachView.getParent() != host) {
            page.attachView = new PagebitmapAttachView(getContext());
            page.attachView.setVisibility(INVISIBLE);
            host.addView(page.attachView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        page.attachView.removeAllViews();
        if (page.getParagraphs() != null) {
            for (TXTParagraph paragraph : page.getParagraphs()) {
                View view = paragraph instanceof ViewParagraph ? ((ViewParagraph<?>) paragraph).getView() : null;
                if (view != null && view.getParent() instanceof ViewGroup) { // a copy's view, on the page laid out before
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
        page.bindAttachView();
    }

    @Override
    public void invalidatePage(PageBitmap pageBitmap) {
        postInvalidate();
        if (drawFinishHandler != null) {
            drawFinishHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(SettingContent.getInstance().getBackgroundColor());
        if (isScrollMode()) {
            // Each page's text runs from its startY for its drawHeight, the next page's text follows
            // on; the page's header and status line are the screen's, so the text stops above it.
            float y = -pageInfo.offsetY;
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), pageAt(0) == null ? getHeight() : pageAt(0).getMaxContentY());
            for (int i = 0; i < holders.length && y < getHeight(); i++) {
                PageBitmap page = pageAt(i);
                BitmapHolder holder = holders[i];
                if (page == null || holder == null) {
                    break;
                }
                canvas.save();
                canvas.clipRect(0, y + page.getStartY(), getWidth(), y + page.getStartY() + page.getDrawHeight());
                holder.drawAtY(canvas, y);
                canvas.restore();
                y += page.getDrawHeight();
            }
            canvas.restore();
            return;
        }
        BitmapHolder current = holders[1];
        if (dragging || animating) {
            int width = getWidth();
            float offset = animating ? scroller.getCurrX() : dragOffset;
            BitmapHolder other = offset < 0 ? holders[2] : holders[0];
            if (other != null) {
                other.drawAt(canvas, offset < 0 ? offset + width : offset - width, 0, paint);
            }
            if (current != null) {
                current.drawAt(canvas, offset, 0, paint);
            }
        } else if (current != null) {
            current.drawAt(canvas, 0, 0, paint);
            if (noteHelper.isNoting()) {
                noteHelper.drawCurrentPageNote(canvas);
                noteHelper.drawHandles(canvas);
            }
        }
        if (waiting && getCurrentPageBitmap() == null) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(TXTParagraph.getFontScale());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("…", getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    @Override
    public void computeScroll() {
        if (!animating) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            postInvalidateOnAnimation();
            return;
        }
        animating = false;
        int direction = switchState;
        switchState = SWITCH_NONE;
        if (direction == SWITCH_NEXT) {
            commitTurn(true);
        } else if (direction == SWITCH_PREV) {
            commitTurn(false);
        }
        invalidate();
    }

    // ----- touch -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handleNoteTouch(event)) {
            return true;
        }
        PageBitmap page = getCurrentPageBitmap();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) { // a drag counts from here, whoever takes the press
            downX = event.getX();
            downY = event.getY();
            dragDirection = SWITCH_NONE;
        }
        if (page != null && !dragging && dragDirection == SWITCH_NONE) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.abs(isScrollMode() ? event.getY() - downY : event.getX() - downX) > touchSlop) {
                // past the touch slop it is a drag: the paragraph that held the press (pay panel) lets it go
                page.handleTouch(downX, downY, MotionEvent.ACTION_CANCEL);
            } else if (page.handleTouch(event.getX(), event.getY(), event.getAction())) {
                return true;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                dragOffset = 0;
                if (autoScrolling && isScrollMode()) {
                    return true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (isScrollMode()) {
                    if (dragging || Math.abs(dy) > touchSlop) {
                        dragging = true;
                        scrollByOffset((int) -dy);
                        downY = event.getY();
                    }
                } else if (!animating && (dragging || Math.abs(dx) > touchSlop)) {
                    if (!dragging) {
                        dragDirection = dx < 0 ? SWITCH_NEXT : SWITCH_PREV;
                        dragging = pageAt(dragDirection == SWITCH_NEXT ? 1 : -1) != null;
                        if (!dragging) {
                            return true;
                        }
                    }
                    dragOffset = dragDirection == SWITCH_NEXT ? Math.min(0, dx) : Math.max(0, dx);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (!isScrollMode()) {
                        boolean commit = Math.abs(dragOffset) > getWidth() / 5f;
                        finishDrag(commit ? dragDirection : SWITCH_NONE);
                    }
                    return true;
                }
                if (dragDirection != SWITCH_NONE && !isScrollMode()) {
                    // a swipe with no page laid out its way yet: the turn waits for its chapter
                    turn(dragDirection == SWITCH_NEXT, true);
                    return true;
                }
                onTap(event.getX(), event.getY());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    finishDrag(SWITCH_NONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Notes (page-turn mode): a press held on a paragraph selects it (NoteProcessHelper.startNoting
     * waits 500 ms); while it is selected the handles take the touches and the finger lifted
     * opens the note menu (message 100005). A press on a saved note opens its menu (100006). A
     * press let go or moved before the selection comes is a tap or a turn as usual.
     */
    private boolean handleNoteTouch(MotionEvent event) {
        if (isScrollMode() || getCurrentPageBitmap() == null) {
            return false;
        }
        if (noteTapped && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                noteTapped = false;
                if (noteHelper.isNoting()) {
                    noteHelper.onHandleTouch(event);
                    invalidate();
                    return true;
                }
                if (noteHelper.handleNoteTap(event.getX(), event.getY())) {
                    noteTapped = true;
                    return true;
                }
                noteHelper.startNoting(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (noteHelper.isNoting()) {
                    noteHelper.onHandleMove(event);
                    noteHelper.onHandleTouch(event);
                    invalidate();
                    return true;
                }
                if (scrollLocked && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
                    noteHelper.cancelTimer();
                    noteHelper.clearNoteSelection();
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (noteHelper.isNoting()) {
                    noteHelper.onHandleTouch(event);
                    noting = true;
                    invalidate();
                    sendNoteMessage(100005);
                    return true;
                }
                if (!noteHelper.isTimerIdle()) {
                    noteHelper.cancelTimer();
                    noteHelper.clearNoteSelection();
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                noteHelper.dismissNote(false);
                return false;
            default:
                return false;
        }
    }

    private void sendNoteMessage(int what) {
        if (toolControlHandler != null) {
            toolControlHandler.sendEmptyMessage(what);
        }
    }

    /** A y of the view among the pages of scroll mode (from the page at the top), or on the page shown. */
    private PageInfo findPageInfo(float y) {
        PageInfo info = new PageInfo();
        info.pageIndex = isScrollMode() ? pageInfo.pageIndex : CENTER;
        info.offset = Math.abs(y);
        if (isScrollMode()) {
            info.offset += pageInfo.offsetY;
            PageBitmap page = pageBitmaps.get(info.pageIndex);
            while (page != null && info.offset > page.getDrawHeight() && info.pageIndex + 1 < pageBitmaps.getSize()
                    && pageBitmaps.get(info.pageIndex + 1) != null) {
                info.offset -= page.getDrawHeight();
                info.pageIndex++;
                page = pageBitmaps.get(info.pageIndex);
            }
        }
        return info;
    }

    /** What note selection asks of the reading surface (View's own removeCallbacks returns a value, so it is apart). */
    private class NoteHost implements NoteProcessHelper.InterfaceForNote {
        @Override public int getViewportHeight() { return getHeight() - bottomPadding; }
        @Override public Paint getPaint() { return paint; }
        @Override public int getBottomBound() { return getWidth(); }
        @Override public Context getContext() { return TextDraw.this.getContext(); }
        @Override public float getDrawYStart() { return TextDraw.this.getDrawYStart(); }
        @Override public int getHeight() { return TextDraw.this.getHeight(); }
        @Override public CircularArray<PageBitmap> getPageBitmaps() { return pageBitmaps; }
        @Override public void removeCallbacks(Runnable task) { TextDraw.this.removeCallbacks(task); }
        @Override public PageInfo getPageInfo(float y1, boolean draw) { return findPageInfo(y1); }
        @Override public void invalidate() { postInvalidate(); }
        @Override public int getPageLimit() { return getHeight() - bottomPadding; }
        @Override public int getLineHeight() { return SettingContent.getInstance().getTextSize(); }
        @Override public boolean isVerticalLayout() { return false; }

        @Override
        public BitmapParaInfo getBitmapParaInfo(float y) {
            BitmapParaInfo info = new BitmapParaInfo();
            PageInfo pageAtY = findPageInfo(y);
            info.invalid = isScrollMode() ? pageBitmaps.get(pageAtY.pageIndex) == null : getCurrentPageBitmap() == null;
            return info;
        }

        /** A saved note pressed: it becomes the note being edited and its menu opens. */
        @Override
        public void onNoteSelected(BookNoteBean noteBean) {
            PageBitmap page = getCurrentPageBitmap();
            BookNoteHelper.setCurrent(noteBean, page == null ? null : page.getChapterInfo());
            noteEditing = true;
            sendNoteMessage(100006);
        }

        @Override public void sendMessage(int messageId) { sendNoteMessage(messageId); }
        @Override public PageInfo getPageInfoForY(float y) { return findPageInfo(y); }
        @Override public boolean isSelectionLocked() { return dragging || animating; }
        @Override public void setScrollLocked(boolean lock) { scrollLocked = lock; }
        @Override public float getTextWidth() { return SettingContent.getInstance().getTextSize(); }
        @Override public int getPaddingTop() { return TextDraw.this.getPaddingTop(); }
        @Override public void requestLayout() { TextDraw.this.requestLayout(); }
        @Override public View getTextView() { return TextDraw.this; }
        @Override public int getLineSpacing() { return 0; }

        @Override
        public float getPageOffsetY(int pid) {
            float y = -pageInfo.offsetY;
            for (int i = pageInfo.pageIndex; i < pid && pageBitmaps.get(i) != null; i++) {
                y += pageBitmaps.get(i).getDrawHeight();
            }
            return y;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(float x, float y) {
        int width = getWidth();
        if (x < width / 3f) {
            prevPage();
        } else if (x > width * 2f / 3f) {
            nextPage(true);
        } else if (displayInfoListener != null) {
            displayInfoListener.onInfoClick(this);
        }
    }

    private void finishDrag(int direction) {
        int start = (int) dragOffset;
        int end = direction == SWITCH_NEXT ? -getWidth() : direction == SWITCH_PREV ? getWidth() : 0;
        switchState = direction;
        animating = true;
        scroller.startScroll(start, 0, end - start, 0, ANIMATION_MS);
        dragOffset = 0;
        invalidate();
    }

    // ----- turning pages -----

    /** Turns to the next page; without one loaded, the listener is told to go on to the next chapter. */
    public void nextPage(boolean animate) {
        turn(true, animate);
    }

    public void prevPage() {
        turn(false, true);
    }

    public void turnNextPage(boolean animate) {
        nextPage(animate);
    }

    public void turnPage(int direction) {
        turn(direction != PageSwitchListener.TURN_PREV, true);
    }

    public void flipPage() {
        prevPage();
    }

    public void scrollNext() {
        nextPage(true);
    }

    public void scrollNextPage() {
        nextPage(true);
    }

    public void scrollPrevPage() {
        prevPage();
    }

    /**
     * A turn asked for past the last page laid out waits (SWITCH_PENDING) until the chapter in its
     * direction is laid out; the first page arriving in that slot completes the turn.
     */
    private void completePendingTurn(int offset, PageBitmap bitmap) {
        if (switchState != SWITCH_PENDING || bitmap == null || isScrollMode()) {
            return;
        }
        final boolean forward = pendingDirection == PageSwitchListener.TURN_NEXT;
        if (offset != CENTER + (forward ? 1 : -1)) {
            return;
        }
        switchState = SWITCH_NONE;
        waiting = false;
        post(new Runnable() {
            @Override
            public void run() {
                turn(forward, false);
            }
        });
    }

    private void turn(boolean forward, boolean animate) {
        if (switchState == SWITCH_PENDING) {
            // a new turn replaces the one still waiting for its chapter
            switchState = SWITCH_NONE;
        }
        if (animating || isScrollMode() && !forward && pageInfo.pageIndex == 0 && pageInfo.offsetY <= 0) {
            return;
        }
        int direction = forward ? PageSwitchListener.TURN_NEXT : PageSwitchListener.TURN_PREV;
        if (pageSwitchListener != null && !pageSwitchListener.canSwitch(direction)) {
            return;
        }
        if (isScrollMode()) {
            scrollByOffset((forward ? 1 : -1) * getHeight() * 4 / 5);
            return;
        }
        if (pageAt(forward ? 1 : -1) == null) {
            PageBitmap current = getCurrentPageBitmap();
            if (current != null && (forward ? current.isValid : current.isDirty)) {
                // the chapter ends here; the next or previous chapter has to be loaded first
                switchState = SWITCH_PENDING;
                pendingDirection = direction;
                waiting = true;
            }
            if (pageSwitchListener != null) {
                pageSwitchListener.onSwitchCancel();
            }
            return;
        }
        if (pageSwitchListener != null) {
            pageSwitchListener.onSwitchStart(direction);
        }
        if (animate && getWidth() > 0 && getVisibility() == VISIBLE && SettingContent.getInstance() instanceof
                com.tormelin.bookread.setting.ReadSettings
                && ((com.tormelin.bookread.setting.ReadSettings) SettingContent.getInstance()).isPageAnimationEnabled()) {
            switchState = forward ? SWITCH_NEXT : SWITCH_PREV;
            animating = true;
            scroller.startScroll(0, 0, forward ? -getWidth() : getWidth(), 0, ANIMATION_MS);
            invalidate();
        } else {
            commitTurn(forward);
        }
    }

    /** Moves the window of pages one page on and tells the listener. */
    private void commitTurn(boolean forward) {
        int cap = pageBitmaps.getCapacity();
        if (forward) {
            PageBitmap dropped = pageBitmaps.getAt(0);
            for (int i = 0; i < cap - 1; i++) {
                pageBitmaps.setAt(pageBitmaps.getAt(i + 1), i);
            }
            pageBitmaps.setAt(null, cap - 1);
            if (dropped != null && !isInUse(dropped, -1)) {
                releasePage(dropped);
            }
        } else {
            PageBitmap dropped = pageBitmaps.getAt(cap - 1);
            for (int i = cap - 1; i > 0; i--) {
                pageBitmaps.setAt(pageBitmaps.getAt(i - 1), i);
            }
            pageBitmaps.setAt(null, 0);
            if (dropped != null && !isInUse(dropped, -1)) {
                releasePage(dropped);
            }
        }
        BitmapHolder moved = forward ? holders[0] : holders[2];
        if (forward) {
            holders[0] = holders[1];
            holders[1] = holders[2];
            holders[2] = moved;
        } else {
            holders[2] = holders[1];
            holders[1] = holders[0];
            holders[0] = moved;
        }
        if (moved != null) {
            moved.unbindPage();
        }
        bindHolders();
        onShownPageChanged();
        int direction = forward ? PageSwitchListener.TURN_NEXT : PageSwitchListener.TURN_PREV;
        if (pageSwitchListener != null) {
            pageSwitchListener.onSwitchCommit(direction);
            pageSwitchListener.onSwitchEnd(direction);
        }
        invalidate();
    }

    private void onShownPageChanged() {
        PageBitmap page = getCurrentPageBitmap();
        BookChapterInfo chapter = page == null ? null : page.getChapterInfo();
        if (chapter != null && chapter != shownChapter) {
            shownChapter = chapter;
        }
        if (historyHandler != null) {
            historyHandler.sendEmptyMessage(0);
        }
    }

    public void abortPageTurn() {
        if (animating) {
            scroller.abortAnimation();
            animating = false;
            switchState = SWITCH_NONE;
        }
        dragging = false;
        dragOffset = 0;
        invalidate();
    }

    public void abortAnimation() {
        abortPageTurn();
    }

    public void finishAnimation() {
        if (animating) {
            scroller.forceFinished(true);
            computeScroll();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isPageTurning() {
        return animating || dragging;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isBusy() {
        return animating || dragging || waiting;
    }

    public int getChapterSwiterState() {
        return switchState;
    }

    /** The direction of the turn that waits for the next or previous chapter. */
    public int getPendingDirection() {
        return pendingDirection;
    }

    // ----- scroll mode -----

    public boolean isScrollMode() {
        return SettingContent.getInstance().getTurnMode() == SettingContent.TURN_SCROLL;
    }

    /** Scrolls the run of pages by dy px (down the text when positive). */
    public void scrollByOffset(int dy) {
        pageInfo.offsetY += pageAt(0) == null ? 0 : dy; // no page in the run (laid out again): the place holds until it comes
        while (pageInfo.offsetY < 0 && pageInfo.pageIndex > 0) {
            pageInfo.pageIndex--;
            PageBitmap page = pageAt(0);
            pageInfo.offsetY += page == null ? 0 : page.getDrawHeight();
        }
        if (pageInfo.offsetY < 0) {
            pageInfo.offsetY = 0;
        }
        PageBitmap page = pageAt(0);
        while (page != null && pageInfo.offsetY >= page.getDrawHeight() && pageAt(1) != null) {
            pageInfo.offsetY -= page.getDrawHeight();
            pageInfo.pageIndex++;
            page = pageAt(0);
        }
        if (page != null && pageAt(1) == null) {
            // the run ends here (a locked chapter's preview, whose pay panel stays on screen, or the next page not laid out yet): no further
            pageInfo.offsetY = Math.min(pageInfo.offsetY, Math.max(0, page.getDrawHeight() - (getHeight() - bottomPadding)));
        }
        bindHolders();
        onShownPageChanged();
        if (pageSwitchListener != null) {
            pageSwitchListener.onSwitchCommit(dy >= 0 ? PageSwitchListener.TURN_NEXT : PageSwitchListener.TURN_PREV);
        }
        invalidate();
    }

    public void scrollToOffset(int offsetY) {
        scrollByOffset(offsetY - (int) pageInfo.offsetY);
    }

    public boolean isFirstLineAligned() {
        return pageInfo.offsetY == 0;
    }

    public boolean isLineAligned() {
        return isFirstLineAligned();
    }

    public float getFirstLineOffset() {
        return -pageInfo.offsetY;
    }

    // ----- auto-scroll -----

    public void startAutoScroll() {
        autoScrolling = true;
        removeCallbacks(autoScrollTick);
        post(autoScrollTick);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScrollTick);
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public void pause() {
        stopAutoScroll();
    }

    // ----- where the reader stands -----

    public PositionHistory getStateList() {
        return stateList;
    }

    public BookChapterInfo getCurrentChapterInfo() {
        PageBitmap page = getCurrentPageBitmap();
        return page == null ? null : page.getChapterInfo();
    }

    public BookChapterInfo getReadChapterInfoLR() {
        return getCurrentChapterInfo();
    }

    public BookChapterInfo getReadChapterInfoUD() {
        return getCurrentChapterInfo();
    }

    public PageBitmap getCurrentPage() {
        return getCurrentPageBitmap();
    }

    public PageBitmap getCurrentPage(boolean strict) {
        return getCurrentPageBitmap();
    }

    /** The file location of the first text on the page shown. */
    public long getActualOffset() {
        PageBitmap page = getCurrentPageBitmap();
        return page == null ? 0 : Math.max(0, PageBitmap.resolveStartOffset(page));
    }

    public long getReadLocation() {
        return getActualOffset();
    }

    public long getShowLocation_h() {
        return getActualOffset();
    }

    public long getCurrentParagraphOffset() {
        return getActualOffset();
    }

    public long getNextLineActualOffset() {
        PageBitmap page = getCurrentPageBitmap();
        return page == null ? 0 : page.getEndOffset();
    }

    public long getNextLineLocation() {
        return getNextLineActualOffset();
    }

    public long getLineLocation(int index) {
        return getActualOffset();
    }

    public int getIndex() {
        return isScrollMode() ? pageInfo.pageIndex : CENTER;
    }

    public int getIndex_h() {
        return getIndex();
    }

    public int getLineIndex(int location) {
        return 0;
    }

    public int getNextLineIndex() {
        return 0;
    }

    /** How far into the chapter the page shown reaches, 0..100. */
    public float getShowPercent() {
        PageBitmap page = getCurrentPageBitmap();
        BookChapterInfo chapter = page == null ? null : page.getChapterInfo();
        if (chapter == null || chapter.fileSize <= 0) {
            return 0f;
        }
        if (page.isValid) {
            return 100f;
        }
        return Math.min(100f, page.getEndOffset() * 100f / chapter.fileSize);
    }

    public String getHeadString() {
        BookChapterInfo chapter = getCurrentChapterInfo();
        return chapter == null ? "" : chapter.chapterName;
    }

    public String getHeadString_h() {
        return getHeadString();
    }

    public boolean hasContent() {
        PageBitmap page = getCurrentPageBitmap();
        return page != null && page.hasParagraphs();
    }

    public boolean isLoaded() {
        return hasContent();
    }

    public boolean isReady() {
        return hasContent();
    }

    public boolean isLayoutReady() {
        return hasContent() && getWidth() > 0;
    }

    public boolean isAtChapterEnd() {
        PageBitmap page = getCurrentPageBitmap();
        return page != null && page.isValid;
    }

    public boolean isLastPage() {
        return isAtChapterEnd() && pageAt(1) == null;
    }

    public boolean isAtEnd() {
        return isLastPage();
    }

    public boolean isFirstPage() {
        PageBitmap page = getCurrentPageBitmap();
        return page != null && page.isDirty && pageAt(-1) == null;
    }

    public boolean isAtStart() {
        return isFirstPage();
    }

    public boolean isInChapterMode() {
        return !isScrollMode();
    }

    public boolean isRecycled() {
        return destroyed;
    }

    public int[] getAvailableWH() {
        return new int[]{getWidth(), getHeight() - bottomPadding};
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** The paragraph of the page shown that holds the note, or null. */
    public TXTParagraph getParagraph(BookNoteBean note) {
        PageBitmap page = getCurrentPageBitmap();
        LinkedList<TXTParagraph> paragraphs = page == null ? null : page.getParagraphs();
        if (paragraphs == null || note == null) {
            return null;
        }
        for (TXTParagraph paragraph : paragraphs) {
            if (paragraph.getStart() <= note.getNoteBeginLocation() && note.getNoteBeginLocation() < paragraph.getEnd()) {
                return paragraph;
            }
        }
        return null;
    }

    public StringBuilder getSelectedText(BookNoteBean note) {
        TXTParagraph paragraph = getParagraph(note);
        return paragraph == null ? null : new StringBuilder(paragraph.getText());
    }

    // ----- refreshing -----

    /** Draws the pages again with the current settings. */
    public void refreshContent() {
        refreshContent(true);
    }

    public void refreshContent(boolean relayout) {
        for (int i = 0; i < pageBitmaps.getCapacity(); i++) {
            PageBitmap page = pageBitmaps.getAt(i);
            if (page != null && relayout) {
                page.resetLayoutState();
            }
        }
        refreshDraw();
    }

    public void refreshDraw() {
        for (BitmapHolder holder : holders) {
            if (holder != null) {
                holder.requestRedraw(true);
            }
        }
        invalidate();
    }

    public void refresh() {
        refreshDraw();
    }

    public void refreshLayout() {
        needRelayout = false;
        refreshContent(true);
    }

    public void refreshNotes() {
        for (int i = 0; i < pageBitmaps.getCapacity(); i++) {
            PageBitmap page = pageBitmaps.getAt(i);
            if (page != null) {
                page.updateBookNoteRects();
            }
        }
        refreshDraw();
    }

    public void refreshComments() {
        refreshDraw();
    }

    public void refreshTheme(boolean dayMode) {
        applyTheme();
    }

    public void applyTheme() {
        for (int i = 0; i < pageBitmaps.getCapacity(); i++) {
            PageBitmap page = pageBitmaps.getAt(i);
            if (page != null) {
                page.refreshParagraphs();
            }
        }
        refreshDraw();
    }

    public void resetDraw() {
        abortPageTurn();
        stopAutoScroll();
        waiting = false;
    }

    public void resetDrawState() {
        resetDraw();
    }

    public void resetPages() {
        reset();
    }

    public void pauseDraw() {
        drawPaused = true;
        for (BitmapHolder holder : holders) {
            if (holder != null) {
                holder.defer();
            }
        }
    }

    public void resumeDrawing() {
        drawPaused = false;
        for (BitmapHolder holder : holders) {
            if (holder != null) {
                holder.clearDeferred();
            }
        }
    }

    public boolean isDrawing() {
        return holders[1] != null && holders[1].drawThread != null && holders[1].drawThread.isDrawing();
    }

    public boolean needsRedraw() {
        return holders[1] == null || !holders[1].ready;
    }

    public void setNeedRelayout(boolean needRelayout) {
        this.needRelayout = needRelayout;
    }

    public void updateTime() {
        refreshDraw();
    }

    public void updateReturnPush() {
        refreshDraw();
    }

    public void requestNextData() {
        waiting = true;
    }

    public boolean isNextDataWaiting() {
        return waiting && switchState == SWITCH_PENDING;
    }

    public boolean isWaitingData() {
        return waiting;
    }

    // ----- state flags set by the reading screen -----

    /** The loading flag; a turn still waiting for its chapter's pages stays pending (see completePendingTurn). */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        invalidate();
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public void setMenuShow(boolean menuShow) {
        this.menuShow = menuShow;
    }

    public void setAction(boolean action) {
        if (action) {
            abortPageTurn();
        }
    }

    public void setNoting(boolean noting) {
        this.noting = noting;
    }

    public void setNoteEditing(boolean noteEditing) {
        this.noteEditing = noteEditing;
    }

    public boolean isSelecting() {
        return noting || noteEditing || noteHelper.isNoting();
    }

    public void cancelSelect() {
        noting = false;
        noteEditing = false;
        noteHelper.dismissNote(false);
        refreshDraw();
    }

    public void clearNoteSelection() {
        cancelSelect();
    }

    public void resetNoteState() {
        cancelSelect();
        popWndShowing = false;
    }

    public void dismissSelectMenu() {
        popWndShowing = false;
    }

    /** The note selected or being edited. */
    public BookNoteBean getCurNoteBean() {
        return BookNoteHelper.getCurrentNote();
    }

    /** A y of the page (view coordinates) as a y on the screen. */
    public float toScreenY(float y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return y + location[1];
    }

    public float getNoteStartY() {
        return noteHelper.toDrawOffset(noteHelper.getStartY());
    }

    public float getNoteEndY() {
        return noteHelper.toDrawOffset(noteHelper.getEndY());
    }

    public void setPopWndShowing(boolean showing) {
        this.popWndShowing = showing;
    }

    public void setBrightShow(boolean show) {
        this.brightShow = show;
    }

    public void setRollingShow(boolean show) {
        this.rollingShow = show;
    }

    public void setRollingPanelVisable(boolean visible) {
        this.rollingPanelVisible = visible;
    }

    public void setListenSettingShow(boolean show) {
        this.listenSettingShow = show;
    }

    public void setListenSettingHide(boolean hide) {
        this.listenSettingShow = !hide;
    }

    public void setHEshow(boolean show) {
        this.hEShow = show;
    }

    public boolean isLocked() {
        return isBusy() || popWndShowing;
    }

    // ----- listening -----

    public void setPlayBookMode(boolean playBookMode) {
        this.playBookMode = playBookMode;
        if (!playBookMode) {
            clearPlayHighlight();
        }
    }

    public boolean isPlayBookMode() {
        return playBookMode;
    }

    public boolean isVoicePaused() {
        return playBookMode && playPosition < 0;
    }

    /** The page whose text the play data was given last. */
    private PageBitmap playedPage;
    private PlayData playedData;

    /**
     * Fills the play data with the paragraphs of the page shown; false when there are none, or
     * when the same play data asks for that page again (it has been read: the player turns on).
     */
    public boolean fillPlayData(PlayData playData) {
        PageBitmap page = getCurrentPageBitmap();
        if (page == null || !page.hasParagraphs() || playData == null
                || page == playedPage && playData == playedData) {
            return false;
        }
        playedPage = page;
        playedData = playData;
        playData.clear();
        for (TXTParagraph paragraph : page.getParagraphs()) {
            String text = paragraph.getText();
            if (text != null && text.length() > 0) {
                playData.addParagraph(paragraph.getStart(), text, 0, text.length());
            }
        }
        return playData.hasParagraph();
    }

    /** Marks the text being read aloud; true when it is off the page shown. */
    public boolean updatePlayPosition(long location, int length) {
        playPosition = location;
        PageBitmap page = getCurrentPageBitmap();
        return page != null && location >= page.getEndOffset();
    }

    public boolean isPlayPositionOffPage() {
        PageBitmap page = getCurrentPageBitmap();
        return page != null && playPosition >= page.getEndOffset();
    }

    public void clearPlayHighlight() {
        playPosition = -1;
        refreshDraw();
    }

    // ----- life -----

    public void destroy() {
        destroyed = true;
        stopAutoScroll();
        reset();
        for (int i = 0; i < holders.length; i++) {
            if (holders[i] != null) {
                holders[i].destroy();
                holders[i] = null;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }
}
