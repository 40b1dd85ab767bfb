// Stand-in for the barrage library: items from the adapter fly across the view from right to left, one every
// interval, each in a row of its own until it has fully come in; the list repeats as the options say. While the view
// is not visible (the barrage switched off) no item is sent. Items are sent and moved in timed steps (a step every
// STEP ms), so the main looper goes idle between them.
package com.orient.tea.barragephoto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.orient.tea.barragephoto.adapter.BarrageAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BarrageView extends FrameLayout {
    private static final int GRAVITY_TOP = 1;
    private static final int GRAVITY_MIDDLE = 2;
    private static final int GRAVITY_BOTTOM = 4;

    /** The options (obfuscated builder names as the app calls them). */
    public static class e {
        int gravity = GRAVITY_TOP | GRAVITY_MIDDLE | GRAVITY_BOTTOM;
        long interval = 500L;
        int speed = 200;
        int speedWave = 20;
        int model = 1;
        int repeat = -1;
        int marginTop;
        boolean clickable = true;

        /** gravity: the rows used, GRAVITY_* bits. */
        public e c(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** interval in ms between two items. */
        public e d(long interval) {
            this.interval = interval;
            return this;
        }

        /** speed in px a second, and how much it may vary either way. */
        public e g(int speed, int wave) {
            this.speed = speed;
            this.speedWave = wave;
            return this;
        }

        /** model: 1 = an item waits for a row whose last item has fully come in. */
        public e e(int model) {
            this.model = model;
            return this;
        }

        /** repeat: how many times the list is shown; -1 = without end. */
        public e f(int repeat) {
            this.repeat = repeat;
            return this;
        }

        /** marginTop: px kept free above the rows. */
        public e a(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        /** clickable: whether items answer taps. */
        public e b(boolean clickable) {
            this.clickable = clickable;
            return this;
        }
    }

    private final Random random = new Random();
    private final List<View> rowLast = new ArrayList<>();
    /** The items flying, with their speeds in px a second. */
    private final Map<View, Integer> moving = new LinkedHashMap<>();
    private e options = new e();
    private BarrageAdapter adapter;
    private int next;
    private int shownRounds;
    private boolean scheduled;

    private final Runnable emit = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            emitNext();
        }
    };

    private static final long STEP = 40L;

    /** Moves each item one step to the left and drops those that have fully gone out. */
    private final Runnable move = new Runnable() {
        @Override
        public void run() {
            for (Map.Entry<View, Integer> item : new ArrayList<>(moving.entrySet())) {
                View view = item.getKey();
                view.setTranslationX(view.getTranslationX() - item.getValue() * STEP / 1000f);
                if (view.getTranslationX() <= -view.getMeasuredWidth()) {
                    moving.remove(view);
                    removeView(view);
                }
            }
            if (!moving.isEmpty()) {
                postDelayed(this, STEP);
            }
        }
    };

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(e options) {
        this.options = options;
    }

    public void setAdapter(BarrageAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
    }

    /** Called by the adapter when items were added: the next item comes after the interval. */
    public void dataChanged() {
        schedule(options.interval);
    }

    /** Called by the adapter when its items were dropped. */
    public void clearShown() {
        removeCallbacks(emit);
        scheduled = false;
        removeCallbacks(move);
        moving.clear();
        removeAllViews();
        rowLast.clear();
        next = 0;
        shownRounds = 0;
    }

    /** destroy: stops and drops everything shown. */
    public void i() {
        clearShown();
    }

    private void schedule(long delay) {
        if (!scheduled) {
            scheduled = true;
            postDelayed(emit, delay);
        }
    }

    private int rowCount() {
        return Integer.bitCount(options.gravity & 7);
    }

    @SuppressWarnings("unchecked")
    private void emitNext() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (adapter == null || adapter.getItemCount() == 0 || getWidth() == 0) {
            if (adapter != null && adapter.getItemCount() > 0) {
                schedule(options.interval);
            }
            return;
        }
        if (next >= adapter.getItemCount()) {
            shownRounds++;
            if (options.repeat != -1 && shownRounds >= options.repeat) {
                return;
            }
            next = 0;
        }
        int row = freeRow();
        if (row < 0) {
            schedule(options.interval);
            return;
        }
        BarrageAdapter.BarrageViewHolder holder = adapter.bind(this, adapter.getItem(next++), options.clickable);
        final View view = holder.itemView;
        addView(view);
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        int rowHeight = (getHeight() - options.marginTop) / Math.max(1, rowCount());
        view.setTranslationY(options.marginTop + rowHeight * row + Math.max(0, (rowHeight - view.getMeasuredHeight()) / 2));
        while (rowLast.size() <= row) {
            rowLast.add(null);
        }
        rowLast.set(row, view);
        int speed = Math.max(1, options.speed + (options.speedWave > 0 ? random.nextInt(2 * options.speedWave + 1) - options.speedWave : 0));
        view.setTranslationX(getWidth());
        if (moving.isEmpty()) {
            postDelayed(move, STEP);
        }
        moving.put(view, speed);
        schedule(options.interval);
    }

    /** A row whose last item has fully come in (model 1), or any row at random; -1 when none is free. */
    private int freeRow() {
        int rows = Math.max(1, rowCount());
        int start = random.nextInt(rows);
        for (int i = 0; i < rows; i++) {
            int row = (start + i) % rows;
            View last = row < rowLast.size() ? rowLast.get(row) : null;
            if (options.model != 1 || last == null || last.getParent() == null
                    || last.getTranslationX() + last.getMeasuredWidth() < getWidth()) {
                return row;
            }
        }
        return -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dataChanged();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE) {
            dataChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(emit);
        scheduled = false;
    }
}
