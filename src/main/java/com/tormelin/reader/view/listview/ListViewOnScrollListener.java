/*
 * Estimates how far an AbsListView has scrolled, because the list reports only positions. Each
 * scroll callback stores the height and top of the current first visible child under its position.
 * The distance is the summed heights of the stored rows above that child, minus the child's top.
 * Recording and the callback stop once the first visible position reaches trackLimit.
 */
package com.tormelin.reader.view.listview;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.tormelin.commonlib.utils.Log;

public class ListViewOnScrollListener implements AbsListView.OnScrollListener {

    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    private SparseArray itemRecords = new SparseArray(0);
    private int firstVisibleItem = 0;
    private int trackLimit = 10; // NOTE 默认只缓存前10条目

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        View firstVisibilityView = view.getChildAt(0);
        try {
            // From position 10 on, nothing is recorded and the listener is not called, although
            // firstVisibleItem is still updated above.
            if (trackLimit > firstVisibleItem) {
                if (null != firstVisibilityView) {
                    ItemRecod record = (ItemRecod) itemRecords.get(firstVisibleItem);
                    if (null == record) {
                        record = new ItemRecod();
                    }
                    record.height = firstVisibilityView.getHeight();
                    record.top = firstVisibilityView.getTop();
                    itemRecords.append(firstVisibleItem, record);
                }

                if (null != scrollListener)
                    scrollListener.onScrolled(computeScrolledDistance());
            }
        } catch (Exception e) {
            Log.s(e);
        }
    }

    private ScrollListener scrollListener;

    /**
     * 计算滚动距离
     *
     * @return
     */
    private int computeScrolledDistance() {
        int distance = 0;

        // Rows never stored add 0, for example rows skipped over in a single scroll step. Example:
        // heights 100 and 120 for rows 0 and 1, with row 2 first visible at top -30, give 220 + 30
        // = 250.
        for (int k = 0; k < firstVisibleItem; k++) {
            ItemRecod record = (ItemRecod) itemRecords.get(k);
            if (record != null) {
                distance += record.height;
            }
        }

        ItemRecod firstRecord = (ItemRecod) itemRecords.get(firstVisibleItem);

        // With no stored record for the first visible row, its top counts as 0.
        if (null == firstRecord) {
            firstRecord = new ItemRecod();
        }

        distance -= firstRecord.top;

        return distance;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        public void onScrolled(int scrolledDistance);
    }

}
