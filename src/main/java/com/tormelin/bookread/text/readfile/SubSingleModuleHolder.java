/*
 * Sizes a subscription-module list item by how many items its adapter holds. With exactly one
 * item, the item and the views from getChildViews take the adapter's card height, and their
 * earlier height and minimum height are saved. Once the count is no longer one, the saved sizes
 * are restored and forgotten. In page mode the item is instead forced to match_parent in both
 * directions, and only the children follow the card height. Resizing runs on the main thread, in
 * bind both before and after bindContent, and on every refreshView.
 */
package com.tormelin.bookread.text.readfile;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.response.SubscribeModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.ItemListener;

public abstract class SubSingleModuleHolder extends PayInfoSubModuleAdapter.PayInfoSubModuleHolder {

    /**
     * Item height and minimum height captured before the first single-item stretch; it is null
     * while the item is not stretched, so each stretch is restored at most once.
     */
    private LayoutSize originalSize;
    /**
     * Child sizes saved by index on the first single-item pass; the list is cleared after they are
     * restored.
     */
    private final List<LayoutSize> childOriginalSizes = new ArrayList<>();
    private final PayInfoSubModuleAdapter adapter;

    protected SubSingleModuleHolder(View itemView, ChapterPayCallbacks.ViewUpdateListener updateListener, boolean dayMode, ItemListener<SubscribeModule, PayInfoSubModuleAdapter.PayInfoSubModuleHolder> itemListener, PayInfoSubModuleAdapter adapter) {
        super(itemView, updateListener, dayMode, itemListener);
        this.adapter = adapter;
    }

    private void updateItemHeight() {
        // Layout params are only touched on the main thread, so a call from any other thread
        // re-posts itself and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.itemView.post(this::updateItemHeight);
            return;
        }
        if (adapter != null) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp != null) {
                boolean pageMode = adapter.isWorkOnPageMode();
                if (pageMode) {
                    setMatchParent(lp);
                }
                if (adapter.getDataCount() == 1) {
                    if (!pageMode) {
                        if (originalSize == null) {
                            originalSize = new LayoutSize(lp.height, itemView.getMinimumHeight());
                        }
                        // Sets both the fixed layout height and the minimum height to the card
                        // height.
                        applyHeight(itemView, lp, adapter.getCardHeight(), adapter.getCardHeight());
                    }
                    updateChildHeights(true);
                } else {
                    if (!pageMode) {
                        if (originalSize != null) {
                            applyHeight(itemView, lp, LayoutSize.getHeight(originalSize), LayoutSize.getMinHeight(originalSize));
                        }
                        originalSize = null;
                    }
                    updateChildHeights(false);
                }
            }
        }
    }

    private void setMatchParent(ViewGroup.LayoutParams lp) {
        boolean needRequest = false;
        // -1 is MATCH_PARENT; setLayoutParams runs only when a dimension actually changed, which
        // avoids extra layout passes.
        if (lp.width != -1) {
            lp.width = -1;
            needRequest = true;
        }
        if (lp.height != -1) {
            lp.height = -1;
            needRequest = true;
        }
        if (needRequest) {
            itemView.setLayoutParams(lp);
        }
    }

    private void updateChildHeights(boolean singleFull) {
        List<View> childViews = getChildViews();
        if (singleFull) {
            for (int i = 0; i < childViews.size(); i++) {
                View child = childViews.get(i);
                ViewGroup.LayoutParams childLp = child.getLayoutParams();
                if (childLp == null) {
                    continue;
                }
                // Saves at most one entry per index, so later passes keep the sizes from before
                // the first stretch. Children without layout params are skipped and are not
                // stretched.
                while (childOriginalSizes.size() <= i) {
                    childOriginalSizes.add(new LayoutSize(childLp.height, child.getMinimumHeight()));
                }
                applyHeight(child, childLp, adapter.getCardHeight(), adapter.getCardHeight());
            }
        } else {
            for (int i = 0; i < childViews.size(); i++) {
                // Children beyond the saved list, or without layout params, keep their current
                // size.
                LayoutSize saved = i < childOriginalSizes.size() ? childOriginalSizes.get(i) : null;
                ViewGroup.LayoutParams childLp = childViews.get(i).getLayoutParams();
                if (saved != null && childLp != null) {
                    applyHeight(childViews.get(i), childLp, LayoutSize.getHeight(saved), LayoutSize.getMinHeight(saved));
                }
            }
            childOriginalSizes.clear();
        }
    }

    private void applyHeight(View view, ViewGroup.LayoutParams lp, int height, int minHeight) {
        boolean changed = false;
        // Only values that differ are written, and layout is requested once, so repeated calls
        // with the same sizes do nothing.
        if (view.getMinimumHeight() != minHeight) {
            view.setMinimumHeight(minHeight);
            changed = true;
        }
        if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
            changed = true;
        }
        if (changed) {
            view.requestLayout();
        }
    }

    @Override
    public void refreshView(boolean foreUpdate) {
        updateItemHeight();
        super.refreshView(foreUpdate);
    }

    @Override
    public final void bind(SubscribeModule subscribeModule, int pos) {
        // Sizes the item before binding, then again on a later turn of the main thread's message
        // queue, after bindContent has run.
        updateItemHeight();
        bindContent(subscribeModule, pos);
        itemView.post(this::updateItemHeight);
    }

    /**
     * Subclasses return the views that should follow the card height; by default only the item
     * itself is resized.
     */
    protected List<View> getChildViews() {
        return Collections.emptyList();
    }

    /**
     * Fills the item for the module; it runs between the two sizing passes in bind.
     */
    protected abstract void bindContent(SubscribeModule subscribeModule, int pos);

    /**
     * Immutable pair of a layout height and a minimum height, saved so they can be restored later.
     */
    private static class LayoutSize {
        private final int height;
        private final int minHeight;

        private LayoutSize(int height, int minHeight) {
            this.height = height;
            this.minHeight = minHeight;
        }

        private static int getHeight(LayoutSize size) {
            return size.height;
        }

        private static int getMinHeight(LayoutSize size) {
            return size.minHeight;
        }
    }

}
