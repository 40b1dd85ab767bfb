/*
 * Shows batch-unlock options from a HalfScreenModel in a two-column RecyclerView grid and hands
 * the tapped option to the inherited payInfoParagraph as a PayInfoData. initViews wires the
 * adapter, span lookup, spacing and click listener; isDataAvailable accepts only style 2 models
 * with a non-empty option list; bindContent loads the list, preselects an option and reports
 * exposure; onClick turns the tapped option into a payment request. The nested adapter switches to
 * a full-width single layout when there is exactly one option. Its holders build day and night
 * selector backgrounds once and swap them in applyDayNight.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.beandata.response.MulityWMLInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.paragraph.PayInfoParagraph;
import com.tormelin.bookread.text.textpanel.TextPanelListener2;
import com.tormelin.common.ThemeUtil;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.RecyclerViewHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChapterPayBatchGridViewHolder extends BasePayHolder<HalfScreenModel> implements View.OnClickListener {
    RecyclerView recyclerView;
    GridBatchBuyAdapter batchAdapter;
    GridLayoutManager layoutManager;

    public ChapterPayBatchGridViewHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) view;
        Context context = view.getContext();
        batchAdapter = new GridBatchBuyAdapter(context);
        recyclerView = (RecyclerView) view;
        recyclerView.setAdapter(batchAdapter);
        // Two columns: normal options sit two to a row.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = batchAdapter.getItemViewType(position);
                // View type 1 only occurs when the list holds a single option, so that option
                // spans both columns and fills the row; every other option takes one column.
                return viewType == 1 ? 2 : 1;
            }
        });
        // Gap sizes are given in dp and converted to pixels, with an extra bottom gap set
        // separately below.
        SimpleHGapItemDecorator decorator = new SimpleHGapItemDecorator(DensityUtils.dp(7f), DensityUtils.dp(15f), DensityUtils.dp(7f));
        decorator.setBottomGap(DensityUtils.dp(19f));
        recyclerView.addItemDecoration(decorator);
        recyclerView.setLayoutManager(layoutManager);
        // Adapter item clicks come back to onClick on this holder, which reads the option from the
        // clicked view's tag.
        batchAdapter.setItemClickListener(this);
    }

    @Override
    protected boolean isDataAvailable(HalfScreenModel data) {
        // Only style 2 models with at least one option are shown; anything else, including a null
        // model or null list, is rejected.
        if (data != null && data.data != null && data.style == 2 && data.data.pandaMulityWMLInfoList != null && data.data.pandaMulityWMLInfoList.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void bindContent(View content, HalfScreenModel halfScreenModel) {
        if (halfScreenModel != null && halfScreenModel.data != null) {
            List<MulityWMLInfo> wmlInfos = halfScreenModel.data.pandaMulityWMLInfoList;
            if (wmlInfos == null || wmlInfos.size() == 0) return;
            MulityWMLInfo defaultWmlInfo = null;
            // The first option flagged isDefault is preselected; if none is flagged, the first
            // option is. Example: three options with only the third flagged gives the third; none
            // flagged gives the first.
            for (MulityWMLInfo wmlInfo : wmlInfos) {
                if (wmlInfo.isDefault) {
                    defaultWmlInfo = wmlInfo;
                    break;
                }
            }
            batchAdapter.setDataList(wmlInfos);
            batchAdapter.setSelectItem(defaultWmlInfo == null ? wmlInfos.get(0) : defaultWmlInfo);
            //埋点
            ArrayList<String> trackPositions = new ArrayList<>();
            // Exposure carries every option's track position in list order, so it matches what the
            // grid shows.
            for (MulityWMLInfo wmlInfo : wmlInfos) {
                trackPositions.add(wmlInfo.trackPosition);
            }
            reportExposureWithItems(50500600L, trackPositions);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MulityWMLInfo wmlInfo = (MulityWMLInfo) v.getTag();
        // Without a MulityWMLInfo tag nothing is paid; only the auto-track call still runs.
        if (wmlInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        //埋点
        Analytics.track(wmlInfo.trackPosition);
        AnalyticsManager.getInstance().logEvent("UnlockChapters");
        PayInfoData payInfo = new PayInfoData();
        // The "-100000" autoID produces a level 0 request with only a title from chargeUrl and no
        // message or pay paragraph; any other ID copies the current model's style as the level and
        // adds href and value.
        if ("-100000".equals(wmlInfo.autoID)) {
            payInfo.level = 0;
            payInfo.title = wmlInfo.chargeUrl;
        } else {
            payInfo.level = data.style;
            payInfo.title = wmlInfo.chargeUrl;
            payInfo.message = wmlInfo.href;
            payInfo.payParagraph = new PayInfoParagraph();
            payInfo.payParagraph.value = wmlInfo.value;
        }
        // payInfoParagraph may be unset, in which case the click is tracked but nothing is
        // forwarded.
        if (payInfoParagraph != null) {
            payInfoParagraph.onPayInfoClick(payInfo);
        }
        // The auto-track call is made on every exit path of onClick, including both early returns.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void release() {
        RecyclerViewHelper.clear(recyclerView);
    }


    public static class GridBatchBuyAdapter extends AbsRecycleViewAdapter<MulityWMLInfo, GridBatchBuyAdapter.ViewHolder> {

        public GridBatchBuyAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindItem(ViewHolder viewHolder, MulityWMLInfo obj, int itemPosition, int viewPosition) {
            super.onBindItem(viewHolder, obj, itemPosition, viewPosition);
            // The selected state drives the selector backgrounds built in the ViewHolder, so the
            // preselected option is highlighted as it binds.
            viewHolder.itemView.setSelected(isSelected(obj));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new ViewHolder1(View.inflate(parent.getContext(), R.layout.layout_chapter_pay_batch_item_single, null));
            } else {
                return new ViewHolder0(View.inflate(parent.getContext(), R.layout.layout_chapter_pay_batch_item, null));
            }
        }

        /**
         * @return <code>1</code> if item is full span.
         */
        @Override
        public int getItemViewType(int position) {
            // The type depends on the item count, not the position: with one item it is 1 (full
            // span, single layout), otherwise every item is 0.
            return getItemCount() == 1 ? 1 : 0;
        }

        /**
         * Uses the base ViewHolder behaviour: drawable-resource backgrounds.
         */
        public static class ViewHolder0 extends ViewHolder {
            public ViewHolder0(View itemView) {
                super(itemView);
            }
        }

        /**
         * Full-width holder used when only one option exists; it builds its backgrounds in code
         * instead of from drawable resources.
         */
        public static class ViewHolder1 extends ViewHolder {
            public ViewHolder1(View itemView) {
                super(itemView);
            }

            @Override
            protected int getItemHeight() {
                // Returned as the value passed to createRoundRect when this holder builds its
                // backgrounds.
                return DensityUtils.dp(33f);
            }

            @Override
            protected boolean isSingleBackground() {
                return false;
            }
        }

        /**
         * Shared holder for both layouts; unit and origin may be missing from a layout, so both
         * are null-checked before use.
         */
        public static class ViewHolder extends AbsRecycleViewHolder<MulityWMLInfo> implements TextPanelListener2 {
            TextView corner;
            TextView chapters;
            TextView origin;
            TextView unit;
            TextView coins;
            private Drawable normalBackground;
            private Drawable nightBackground;
            private GradientDrawable cornerBackground;
            private GradientDrawable nightCornerBackground;

            public ViewHolder(View itemView) {
                super(itemView);

                chapters = itemView.findViewById(R.id.chapters);
                coins = itemView.findViewById(R.id.coins);
                origin = itemView.findViewById(R.id.origin);
                unit = itemView.findViewById(R.id.unit);
                if (this.origin != null){
                    // The original coin amount is drawn crossed out.
                    this.origin.getPaint().setStrikeThruText(true);
                }

                // Computed for every holder but only used in the code-built branches, which run
                // when isSingleBackground is false.
                int height = getItemHeight();

                Context context = itemView.getContext();
                // getItemHeight and isSingleBackground run inside this constructor, so overrides
                // must return values that don't depend on subclass fields, which aren't set yet.
                if (isSingleBackground()){
                    normalBackground = DrawableUtils.createSelector(
                            ResourceUtils.getDrawable(R.drawable.bg_chapter_pay_batch_item),
                            ResourceUtils.getDrawable(R.drawable.bg_chapter_pay_batch_item_selected));
                } else {
                    // createSelector takes the unselected drawable first and the selected one
                    // second, as in the resource pair above; the selected version adds a 1dp red
                    // stroke in day mode.
                    GradientDrawable stroke = DrawableUtils.createRoundRect(context, Color.parseColor("#ffffff"), Color.parseColor("#ff2122"), DensityUtils.dp(1f), height);
                    normalBackground = DrawableUtils.createSelector(DrawableUtils.createRoundRect(context, Color.parseColor("#ffffff"), 0, DensityUtils.dp(1f), height), stroke);
                }

                if (isSingleBackground()){
                    nightBackground = DrawableUtils.createSelector(
                            ResourceUtils.getDrawable(R.drawable.bg_chapter_pay_batch_item_night),
                            ResourceUtils.getDrawable(R.drawable.bg_chapter_pay_batch_item_selected_night));
                } else {
                    // Night selected state uses a 2dp stroke on a dark fill, against 1dp in day
                    // mode.
                    GradientDrawable stroke = DrawableUtils.createRoundRect(context, Color.parseColor("#2C2C2C"), Color.parseColor("#D22A2A"), DensityUtils.dp(2f), height);
                    nightBackground = DrawableUtils.createSelector(DrawableUtils.createRoundRect(context, Color.parseColor("#2C2C2C"), 0, DensityUtils.dp(1f), height), stroke);
                }

                float radius = DensityUtils.dp(6f);
                // GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right,
                // bottom-left, so only the top-right and bottom-left corners of the discount badge
                // are rounded.
                float[] cornerRadii = new float[]{0, 0, radius, radius, 0, 0, radius, radius};
                cornerBackground = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#ffa16b"), Color.parseColor("#ff5555")}, GradientDrawable.Orientation.TL_BR);
                cornerBackground.setCornerRadii(cornerRadii);

                nightCornerBackground = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#996040"), Color.parseColor("#993433")}, GradientDrawable.Orientation.TL_BR);
                nightCornerBackground.setCornerRadii(cornerRadii);

                // corner must be found before applyDayNight runs, since that method sets its
                // background.
                corner = itemView.findViewById(R.id.corner);
                this.applyDayNight();
            }

            protected int getItemHeight() {
                return DensityUtils.dp(7f);
            }

            protected boolean isSingleBackground() {
                return true;
            }

            /**
             * In night mode the unit text always uses uniform_text_21; in day mode it does so only
             * when the struck-through origin is visible, otherwise translucent white. It therefore
             * has to run after origin's visibility is set.
             */
            private void updateUnitColor() {
                if (this.unit == null)
                    return;
                boolean nightMode = ReadSettings.getInstance().isNightMode();
                int textColor;
                if (nightMode) {
                    textColor = ResourceUtils.getColor(R.color.uniform_text_21);
                } else {
                    if (this.origin != null && this.origin.getVisibility() == View.VISIBLE) {
                        textColor = ResourceUtils.getColor(R.color.uniform_text_21);
                    } else {
                        textColor = Color.parseColor("#DEFFFFFF");
                    }
                }
                this.unit.setTextColor(textColor);
            }

            @Override
            public void bindItemData(MulityWMLInfo data, int position) {
                // A null item leaves whatever the holder showed before.
                if (data == null) return;
                chapters.setText(data.name);
                // An empty discount hides the corner badge completely.
                boolean isEmpty = BookIdUtil.isEmpty(data.discount);
                corner.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                if (!isEmpty) {
                    corner.setText(data.discount);
                }
                coins.setText(String.valueOf(data.coin));

                if (origin != null) {
                    // The original price shows only when positive and different from the price:
                    // origin 100 with coin 80 shows "100" struck through, while 80 and 80, or 0,
                    // hide it.
                    boolean show = data.origin_Coin > 0 && data.origin_Coin != data.coin;
                    origin.setVisibility(show ? View.VISIBLE : View.GONE);
                    if (show) {
                        origin.setText(String.valueOf(data.origin_Coin));
                    }
                }

                updateUnitColor();
            }

            @Override
            public void applyDayNight() {
                // Picks the prebuilt backgrounds rather than creating new drawables on each theme
                // change.
                boolean isNightMode = ReadSettings.getInstance().isNightMode();
                itemView.setBackground(isNightMode ? nightBackground : normalBackground);
                corner.setBackground(isNightMode ? nightCornerBackground : cornerBackground);
                ThemeUtil.applyNightMode(itemView, isNightMode);
                updateUnitColor();
            }
        }
    }


}
