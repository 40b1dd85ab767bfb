package com.tormelin.commonlib.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Refreshing, exposing and releasing the items of lists and pagers (pay panels, shops, tabs).
 * Exposure goes through AbsRecycleViewHelper (holders that are Exposable report themselves).
 */
public final class RecyclerViewHelper {

    private RecyclerViewHelper() {
    }

    /** Releases a list whose page goes away: its views are recycled and the adapter let go. */
    public static void clear(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setAdapter(null);
        recyclerView.getRecycledViewPool().clear();
    }

    /** Same for the list inside a pager. */
    public static void clear(ViewPager2 pager) {
        if (pager != null && pager.getChildCount() > 0 && pager.getChildAt(0) instanceof RecyclerView) {
            clear((RecyclerView) pager.getChildAt(0));
        }
    }

    /** Lays the items out again (their sizes changed without a data change). */
    public static void refreshLayout(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.invalidateItemDecorations();
        recyclerView.requestLayout();
    }

    /** Binds the attached items again (skin or state changed), without an adapter notify. */
    public static void refreshVisibleItems(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            AbsRecycleViewHelper.rebindRecyclerViewChildren(recyclerView);
        }
    }

    public static void refreshPager(ViewPager2 pager) {
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /** Reports the exposure of the pager's current page items. */
    public static void checkPageVisibleItems(ViewPager2 pager) {
        if (pager != null) {
            AbsRecycleViewHelper.exposeViewPagerChild(pager);
        }
    }

    /** Reports the exposure of the attached items of every list under root. */
    public static void checkVisibleItems(View root) {
        if (root instanceof RecyclerView) {
            AbsRecycleViewHelper.exposeRecyclerViewChildren((RecyclerView) root);
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                checkVisibleItems(group.getChildAt(i));
            }
        }
    }

    public static void setMaxRecycledViews(RecyclerView recyclerView, int viewType, int max) {
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, max);
        }
    }

    /**
     * For a horizontal list inside a vertical scroller or pager: once the finger moves mostly
     * sideways, the parents stop intercepting so the list keeps the gesture.
     */
    public static void attachDefaultTouchInterceptor(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getX();
                        downY = e.getY();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        boolean sideways = Math.abs(e.getX() - downX) >= Math.abs(e.getY() - downY);
                        rv.getParent().requestDisallowInterceptTouchEvent(sideways);
                        break;
                    default:
                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }
}
