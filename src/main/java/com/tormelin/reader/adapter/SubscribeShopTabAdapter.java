/*
 * Drives a RecyclerView strip of subscription page tabs with one selected tab. setTabs turns
 * SubscribePage objects into TabItem rows and clamps the selection, while setSelectedIndex moves
 * the selection and rebinds only the two affected rows. Each TabViewHolder reads selectedIndex and
 * the item count from the adapter it is bound to. A lone tab stretches to full width and loses its
 * indicator, and the selected tab gets a larger bold title. A tab click only reports its position
 * to the OnTabClickListener; the selection moves only through setSelectedIndex or setTabs.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.frame.DisplayUtils;
import com.tormelin.reader.subscribe.SubscribePage;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

public class SubscribeShopTabAdapter extends AbsRecycleViewAdapter<SubscribeShopTabAdapter.TabItem, SubscribeShopTabAdapter.TabViewHolder> {
    private static final float HEADER_TEXT_SIZE = 32.8f;
    /**
     * These dp sizes go through DisplayUtils.dp2px before being applied as pixel sizes.
     */
    private static final float SELECTED_TEXT_SIZE = 16.32f;
    private static final float NORMAL_TEXT_SIZE = 13.44f;

    /**
     * Index into the current tab list; after setTabs it is 0 even when the list is empty.
     */
    private int selectedIndex;

    private OnTabClickListener tabClickListener;

    public SubscribeShopTabAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(inflateView(R.layout.item_subscribe_shop_tab, parent));
    }

    public void setTabs(List<SubscribePage> pages, int selectedIndex) {
        List<TabItem> tabItems = new ArrayList<>();
        if (pages != null) {
            for (SubscribePage page : pages) {
                // Null pages are skipped, so tab indices count only non-null pages and can differ
                // from the indices in pages.
                if (page != null) {
                    tabItems.add(new TabItem(page.getPageType(), page.getTitle()));
                }
            }
        }
        // Any out-of-range index, including every index on an empty list, becomes 0. It is set
        // before setData so the rebound rows read it.
        this.selectedIndex = selectedIndex >= 0 && selectedIndex < tabItems.size() ? selectedIndex : 0;
        setData(tabItems);
    }

    public void setSelectedIndex(int position) {
        // Example with three tabs and tab 0 selected: a call with 2 rebinds rows 0 and 2, and a
        // later call with 2, -1 or 3 does nothing.
        if (position < 0 || position >= getItemCount() || position == selectedIndex) {
            return;
        }

        int oldIndex = selectedIndex;
        selectedIndex = position;
        // The old row is refreshed too, so it drops its bold text and indicator.
        notifyItemChanged(oldIndex);
        notifyItemChanged(selectedIndex);
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * Holds the page type and title taken from a SubscribePage; the tab row displays only the
     * title.
     */
    public static class TabItem {
        public final int pageType;
        public final String title;

        public TabItem(int pageType, String title) {
            this.pageType = pageType;
            this.title = title;
        }
    }

    public static class TabViewHolder extends AbsRecycleViewHolder<TabItem> {
        private final TextView titleView;
        private final View indicatorView;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            indicatorView = itemView.findViewById(R.id.indicator);
            // The indicator's rounded white background and the click listener are set once per
            // holder and reused across binds.
            indicatorView.setBackground(DrawableUtils.createRoundRect(itemView.getContext(), Color.WHITE, DensityUtils.dp2px(2f)));
            itemView.setOnClickListener(view -> onTabViewClick(view));
        }

        /**
         * A holder whose view has no LayoutParams yet keeps its width unchanged. setLayoutParams
         * runs only when the width changes, so rebinding with the same width asks for no new
         * layout.
         */
        private void updateWidth(boolean singleTab) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                return;
            }

            int width = singleTab ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (layoutParams.width != width) {
                layoutParams.width = width;
                itemView.setLayoutParams(layoutParams);
            }
        }

        private void updateSelection(boolean selected) {
            itemView.setSelected(selected);
            titleView.setSelected(selected);
            // DisplayUtils.dp2px yields pixels, hence COMPLEX_UNIT_PX.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2px(selected ? SELECTED_TEXT_SIZE : NORMAL_TEXT_SIZE));
            titleView.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
        }

        @SensorsDataInstrumented
        private void onTabViewClick(View view) {
            notifyTabClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void notifyTabClick() {
            // The position is read at click time rather than bind time, so it follows moves. A
            // NO_POSITION result, such as while the row is being removed, drops the click.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            SubscribeShopTabAdapter currentAdapter = getBindingAdapter() instanceof SubscribeShopTabAdapter
                    ? (SubscribeShopTabAdapter) getBindingAdapter()
                    : null;
            if (currentAdapter == null || currentAdapter.tabClickListener == null) {
                return;
            }
            currentAdapter.tabClickListener.onTabClick(position);
        }

        @Override
        public void onBindData(TabItem data, int position) {
            titleView.setText(data.title);

            SubscribeShopTabAdapter currentAdapter = getBindingAdapter() instanceof SubscribeShopTabAdapter
                    ? (SubscribeShopTabAdapter) getBindingAdapter()
                    : null;
            // A holder that is not bound to this adapter is shown unselected and at wrap width.
            boolean selected = currentAdapter != null && position == currentAdapter.selectedIndex;
            boolean singleTab = currentAdapter != null && currentAdapter.getItemCount() == 1;

            updateWidth(singleTab);
            updateSelection(selected);
            // INVISIBLE keeps the indicator's space, so selected and unselected tabs stay the same
            // height. A lone tab shows no indicator even when it is selected.
            indicatorView.setVisibility(selected && !singleTab ? View.VISIBLE : View.INVISIBLE);

            // The title doubles as the accessibility description of the whole tab.
            itemView.setContentDescription(data.title);
        }
    }
}
