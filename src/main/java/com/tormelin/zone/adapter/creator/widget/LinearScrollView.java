/*
 * Abstract carousel that cycles through a list with three inflated child views, moving the set one
 * step after a delay and recycling the child that scrolls off. Every child is measured and laid
 * out at the same origin, with the view's width times the ratio and full height; placement comes
 * only from translations, one child width apart horizontally or one view height apart in vertical
 * modes. scheduleAutoScroll posts runAutoScroll, which starts the Scroller; computeScroll moves
 * the children each frame and, when done, calls advanceToNext, which rotates the slots, binds the
 * new last child and schedules again. The attached, animating and scheduled flags keep this to one
 * pending post and one running scroll.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LinearScrollView<T> extends ViewGroup
{

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollType
    {
    }

    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_STACK = 2;
    public static final int TYPE_VERTICAL_REVERSE = 3;
    /**
     * TYPE_VERTICAL has the same value as TYPE_VERTICAL_REVERSE. Only that value and TYPE_FADE
     * select vertical movement; every other value moves horizontally.
     */
    public static final int TYPE_VERTICAL = TYPE_VERTICAL_REVERSE;
    public static final int TYPE_FADE = 4;

    private static final int DEFAULT_TYPE = TYPE_VERTICAL_REVERSE;

    /**
     * Slot 0 shows item currentIndex and slots 1 and 2 the next two items modulo the list size;
     * advanceToNext rotates the slots instead of reinflating.
     */
    private final View[] childViews = new View[3];
    private final LayoutInflater inflater;
    private final Scroller scroller;
    private final Runnable autoScrollRunnable = this::runAutoScroll;

    private List<T> dataItems = Collections.emptyList();
    private int currentIndex;
    private int animateDelay = 3_000;
    private int scrollDuration = 3_000;
    private int animateType = TYPE_HORIZONTAL;
    /**
     * With the default ratio, a 900 px wide view gives 600 px children at offsets 0, 600 and 1200,
     * so with clipping one and a half children are visible.
     */
    private float childWidthRatio = 2.0f / 3.0f;

    private boolean attached;
    private boolean animating;
    private boolean scheduled;

    public LinearScrollView(Context context)
    {
        this(context, null);
    }

    public LinearScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LinearScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        inflater = LayoutInflater.from(context);
        scroller = new Scroller(context, new LinearInterpolator());

        setClipChildren(true);
        setClipToPadding(true);

        for (int i = 0; i < childViews.length; i++)
        {
            View child = inflater.inflate(getChildLayout(), this, false);
            childViews[i] = child;

            addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    protected abstract int getChildLayout();

    protected abstract void bindView(T item, View view);

    private int getChildWidth(int width)
    {
        return Math.round(width * childWidthRatio);
    }

    private boolean isVertical()
    {
        return animateType == TYPE_VERTICAL_REVERSE || animateType == TYPE_FADE;
    }

    /**
     * Sets the resting positions that a scroll starts from: slot i sits i steps away, where a step
     * is the view height in vertical modes and the child width otherwise.
     */
    private void positionChildren()
    {
        if (isVertical())
        {
            final int h = getHeight();
            childViews[0].setTranslationX(0.0f);
            childViews[1].setTranslationX(0.0f);
            childViews[2].setTranslationX(0.0f);
            childViews[0].setTranslationY(0.0f);
            childViews[1].setTranslationY(h * 1.0f);
            childViews[2].setTranslationY(h * 2.0f);
        } else
        {
            final int cw = getChildWidth(getWidth());
            childViews[0].setTranslationY(0.0f);
            childViews[1].setTranslationY(0.0f);
            childViews[2].setTranslationY(0.0f);
            childViews[0].setTranslationX(0.0f);
            childViews[1].setTranslationX(cw * 1.0f);
            childViews[2].setTranslationX(cw * 2.0f);
        }
    }

    private void scheduleAutoScroll()
    {
        // Posts only when attached, shown, idle, not already posted, with at least two items and a
        // non-zero size. This lets layout, attach, visibility and data changes call it repeatedly
        // without stacking posts.
        if (attached
                && isShown()
                && !animating
                && !scheduled
                && dataItems.size() >= 2
                && getWidth() > 0
                && getHeight() > 0)
        {
            scheduled = true;
            postDelayed(autoScrollRunnable, animateDelay);
        }
    }

    private void runAutoScroll()
    {
        // The flag is cleared first, so a later schedule can post again even when the checks below
        // stop this run.
        scheduled = false;
        if (!attached || !isShown() || animating || dataItems.size() < 2)
            return;

        final int cw = getChildWidth(getWidth());
        final int h = getHeight();
        if (cw <= 0 || h <= 0)
            return;

        animating = true;
        scroller.abortAnimation();
        if (isVertical())
        {
            // Scrolls from one step down to zero, so the first frame matches positionChildren and
            // the last leaves slot 1 at the origin. E.g. with cw 600, slot 1 moves from 600 to 0
            // and slot 0 from 0 to -600.
            scroller.startScroll(0, h, 0, -h, scrollDuration);
        } else
        {
            scroller.startScroll(cw, 0, -cw, 0, scrollDuration);
        }
        postInvalidateOnAnimation();
    }

    private void cancelAutoScroll()
    {
        removeCallbacks(autoScrollRunnable);
        scheduled = false;
        animating = false;
        scroller.abortAnimation();
    }

    private void advanceToNext()
    {
        if (!animating || dataItems.size() < 2)
            return;

        animating = false;
        // E.g. with five items and currentIndex 3, the index becomes 4, and the child that
        // scrolled off moves to slot 2 and is bound to item (4 + 2) % 5 = 1.
        currentIndex = (currentIndex + 1) % dataItems.size();
        View recycledView = childViews[0];
        childViews[0] = childViews[1];
        childViews[1] = childViews[2];
        childViews[2] = recycledView;
        bindView(dataItems.get((currentIndex + 2) % dataItems.size()), childViews[2]);
        // The last frame left the children one step back, so this reset keeps the same views where
        // they are under their new slot numbers and moves only the recycled child out to two
        // steps.
        positionChildren();
        scheduleAutoScroll();
    }

    private void bindChildren()
    {
        if (dataItems.isEmpty())
        {
            for (View child : childViews)
            {
                child.setVisibility(View.INVISIBLE);
            }
            return;
        }

        for (int i = 0; i < childViews.length; i++)
        {
            View child = childViews[i];
            // With one item only slot 0 is shown and no scroll is ever scheduled. With two items
            // slots 0 and 2 show the same item, e.g. index 0 binds items 0, 1, 0.
            if (dataItems.size() == 1 && i > 0)
            {
                child.setVisibility(View.INVISIBLE);
                continue;
            }

            child.setVisibility(View.VISIBLE);
            bindView(dataItems.get((currentIndex + i) % dataItems.size()), child);
        }
    }

    @Override
    public void computeScroll()
    {
        // computeScrollOffset turns false once the finished scroll has been consumed or aborted,
        // which ends the chain of frames posted below.
        if (!scroller.computeScrollOffset())
            return;

        if (isVertical())
        {
            final int y = scroller.getCurrY();
            childViews[0].setTranslationY(y - getHeight());
            childViews[1].setTranslationY(y);
            childViews[2].setTranslationY(y + getHeight());
        } else
        {
            final int x = scroller.getCurrX();
            final int cw = getChildWidth(getWidth());
            childViews[0].setTranslationX(x - cw);
            childViews[1].setTranslationX(x);
            childViews[2].setTranslationX(x + cw);
        }

        if (scroller.isFinished())
        {
            advanceToNext();
        }
        postInvalidateOnAnimation();
    }

    /**
     * Drops any pending post and starts a scroll at once, skipping animateDelay; it still does
     * nothing while a scroll is running or fewer than two items are set.
     */
    public void startAutoScroll()
    {
        removeCallbacks(autoScrollRunnable);
        scheduled = false;
        runAutoScroll();
    }

    public void setAnimation(int timer, int animateOneScreenTimer, int type)
    {
        // timer is in seconds and negatives count as zero, e.g. 5 gives a 5000 ms delay. Any
        // running scroll is cancelled so the new type starts from its own resting positions.
        animateDelay = Math.max(0, timer) * 1000;
        animateType = type;
        cancelAutoScroll();
        positionChildren();
        scheduleAutoScroll();
    }

    public void setData(List<T> data, int position)
    {
        cancelAutoScroll();
        if (null == data || data.isEmpty())
        {
            dataItems = Collections.emptyList();
            currentIndex = 0;
            bindChildren();
            return;
        }

        // The list is copied so later changes to the caller's list do not affect the index
        // arithmetic; a position outside the list falls back to the first item.
        dataItems = new ArrayList<>(data);
        currentIndex = position < 0 || position >= dataItems.size() ? 0 : position;
        bindChildren();
        requestLayout();
        positionChildren();
        scheduleAutoScroll();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attached = true;
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // With attached false before cancelling, no scheduleAutoScroll call posts again until the
        // view is reattached.
        attached = false;
        cancelAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int cw = getChildWidth(getWidth());
        final int h = getHeight();
        for (View child : childViews)
        {
            // All children share this frame; only their translations separate them.
            child.layout(0, 0, cw, h);
        }
        // Skipped while scrolling so a layout pass mid-animation does not snap the children back
        // to rest.
        if (!animating)
        {
            positionChildren();
        }
        scheduleAutoScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        final int childWidthSpec = MeasureSpec.makeMeasureSpec(getChildWidth(width), MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (View child : childViews)
        {
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isShown())
        {
            scheduleAutoScroll();
        } else
        {
            // Hiding stops the scroll without advancing, so currentIndex stays and the children
            // snap back to their resting places.
            cancelAutoScroll();
            positionChildren();
        }
    }

    public void setChildWidthRatio(float widthRatio)
    {
        // Ratios of zero or less fall back to 1, making each child as wide as the view.
        childWidthRatio = widthRatio > 0.0f ? widthRatio : 1.0f;
        requestLayout();
    }

    public void setSpeedTimer(int speedTimer)
    {
        // Seconds are converted to milliseconds; the value takes effect from the next scroll that
        // runAutoScroll starts.
        scrollDuration = Math.max(0, speedTimer) * 1000;
    }
}
