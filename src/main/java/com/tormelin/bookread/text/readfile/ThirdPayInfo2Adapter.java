/*
 * Lists third-party payment options as single-select tiles, each with an icon and an optional tip
 * label. Every holder prebuilds day and night backgrounds for the selected and unselected states.
 * refreshStyle picks one from the holder's cached day mode and the adapter's selection, then loads
 * the icon. Inside the read page the icon arrives through a bitmap callback and the adapter's
 * update listener is notified; elsewhere the image loader fills the ImageView itself.
 * dayModeOverride, when set, fixes the mode for new holders and stops them following day-mode
 * changes.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.ListItemPayTab2Binding;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.text.textpanel.DayModeChangeListener;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.DayModeHelper;

import imagecallback.BitmapLoadCallback;

import ui.image.ImageLoaderHolder;

import java.lang.ref.WeakReference;

public class ThirdPayInfo2Adapter extends AbsRecycleViewAdapter<ThirdPayInfo, ThirdPayInfo2Adapter.PayTabViewHolder2> {

    /**
     * Chooses the callback icon path in refreshStyle; it is fixed at construction.
     */
    private boolean inReadPage;
    /**
     * Null follows the view's day mode, while true or false forces day or night. It is read when a
     * holder is created and when the day mode changes.
     */
    public Boolean dayModeOverride = null;
    private final ChapterPayCallbacks.ViewUpdateListener updateListener;

    public ThirdPayInfo2Adapter(Context context) {
        this(context, null);
    }

    public ThirdPayInfo2Adapter(Context context, ChapterPayCallbacks.ViewUpdateListener updateListener) {
        this(context, updateListener, false);
    }

    public ThirdPayInfo2Adapter(Context context, ChapterPayCallbacks.ViewUpdateListener updateListener, boolean inReadPage) {
        super(context);
        this.updateListener = updateListener;
        this.inReadPage = inReadPage;
        // Only one option can be selected at a time; refreshStyle reads the selection through
        // isSelected.
        setSingleSelect(true);
    }

    @Override
    public @NonNull
    PayTabViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.list_item_pay_tab_2, parent);
        return new PayTabViewHolder2(view, this);
    }

    public void notifyViewUpdate() {
        // The listener is called only when it exists and DensityUtils.canUpdateView() allows it;
        // otherwise the update is dropped.
        if (DensityUtils.canUpdateView() && updateListener != null) {
            updateListener.onViewUpdate();
        }
    }

    public static class PayTabViewHolder2 extends AbsRecycleViewHolder<ThirdPayInfo> implements DayModeChangeListener {
        ListItemPayTab2Binding binding;
        /**
         * Mode the current styling was built for; onDayModeChanged compares against it to skip
         * restyles that change nothing.
         */
        private Boolean dayMode;

        private Drawable dayBg;
        private Drawable daySelectedBg;
        private Drawable nightSelectedBg;
        private Drawable nightBg;

        private final ThirdPayInfo2Adapter adapter;

        /**
         * URL of the last requested icon, used to drop bitmaps that arrive after the holder was
         * rebound to another option.
         */
        private String currentIconUrl;

        public PayTabViewHolder2(View itemView, ThirdPayInfo2Adapter adapter) {
            super(itemView);
            binding = ListItemPayTab2Binding.bind(itemView);
            // adapter must be assigned before isDayMode below reads dayModeOverride through it.
            this.adapter = adapter;

            Context context = itemView.getContext();
            int radius = DensityUtils.dp2px(7);
            dayMode = isDayMode();
            // All four backgrounds share a 7dp corner radius and a 1dp stroke in the matching text
            // color, so a change of mode or selection only swaps drawables.
            dayBg = DrawableUtils.createStrokeDrawable(context, getBackgroundColor(true, false), getTextColor(true, false), DensityUtils.dp2px(1), radius);
            daySelectedBg = DrawableUtils.createStrokeDrawable(context, getBackgroundColor(true, true), getTextColor(true, true), DensityUtils.dp2px(1), radius);

            nightBg = DrawableUtils.createStrokeDrawable(context, getBackgroundColor(false, false), getTextColor(false, false), DensityUtils.dp2px(1), radius);
            nightSelectedBg = DrawableUtils.createStrokeDrawable(context, getBackgroundColor(false, true), getTextColor(false, true), DensityUtils.dp2px(1), radius);
        }

        private void notifyAdapterUpdate() {
            adapter.notifyViewUpdate();
        }

        /**
         * The selected flag does not change the fill; selection shows only through the stroke
         * color.
         */
        private int getBackgroundColor(boolean dayMode, boolean selected) {
            if (dayMode) {
                return Color.WHITE;
            } else {
                return Color.parseColor("#0dffffff");
            }
        }

        private int getTextColor(boolean dayMode, boolean selected) {
            if (dayMode) {
                return Color.parseColor(selected ? "#fb606e" : "#e8e8e8");
            } else {
                return Color.parseColor(selected ? "#723437" : "#1affffff");
            }
        }

        private boolean isDayMode() {
            // Until binding exists, the holder assumes day mode.
            if (binding == null) {
                return true;
            }
            Boolean forceDayMode = adapter.dayModeOverride;
            if (forceDayMode != null) {
                return forceDayMode;
            }
            return DayModeHelper.isDayMode(binding.getRoot());
        }

        private void setIconBitmap(Bitmap bitmap, String url) {
            // Recycled bitmaps are ignored, and the update listener is notified only about a
            // bitmap that was actually set.
            if (null != bitmap && !bitmap.isRecycled()) {
                try {
                    binding.iconImg.setImageBitmap(bitmap);
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
                adapter.notifyViewUpdate();
            }
        }

        private void refreshStyle() {
            if (binding == null) {
                return;
            }
            boolean isDayMode = dayMode;
            ThirdPayInfo data = getData();
            if (data == null) {
                return;
            }
            // uiStyle 2 picks the pay_way_hot tip backgrounds and a 46dp minimum tip width instead
            // of 33dp.
            boolean isEmphasis = data.uiStyle == 2;
            binding.tipStyleBg.setBackgroundResource(isDayMode ? isEmphasis ? R.drawable.pay_way_hot_bg_day : R.drawable.pay_way_dis_bg_day :
                    isEmphasis ? R.drawable.pay_way_hot_bg_night : R.drawable.pay_way_dis_bg_night);
            binding.disTv.setMinimumWidth(DensityUtils.dp2px(isEmphasis ? 46 : 33));
            boolean selected = adapter.isSelected(data);
            binding.disTv.setTextColor(isDayMode ? Color.WHITE : Color.parseColor("#999999"));
            itemView.setBackground(isDayMode ? (selected ? daySelectedBg : dayBg) : (selected ? nightSelectedBg : nightBg));
            String imgUrl;
            // At night the imgUrlBlack icon is used when present; otherwise the day icon is shown
            // at 60% alpha.
            if (!isDayMode && !BookIdUtil.isEmpty(data.imgUrlBlack)) {
                imgUrl = data.imgUrlBlack;
            } else {
                imgUrl = data.imgUrl;
            }
            currentIconUrl = imgUrl;
            boolean dim = !isDayMode && BookIdUtil.isEmpty(data.imgUrlBlack);
            binding.iconImg.setAlpha(dim ? 0.6f : 1f);
            // With no URL the old icon is cleared, so a reused holder does not show the previous
            // option's image.
            if (BookIdUtil.isEmpty(imgUrl)) {
                binding.iconImg.setImageBitmap(null);
                return;
            }
            if (ThirdPayInfo2Adapter.isInReadPage(adapter)) {
                // The weak reference lets the holder be collected while a load is pending. The two
                // URL checks, both case-insensitive, reject a result for another URL or for an
                // option the holder no longer shows.
                WeakReference<PayTabViewHolder2> holderRef = new WeakReference<>(this);
                String imageUrl = imgUrl;
                ImageLoaderHolder.getImageLoader().getBitmap(UiThreadHelper.uiHandler, imgUrl, new BitmapLoadCallback() {
                    @Override
                    public void onBitmapLoaded(String bitmapUrl, Bitmap bitmap) {
                        if (imageUrl.equalsIgnoreCase(bitmapUrl)) {
                            PayTabViewHolder2 holder = holderRef.get();
                            if (holder != null && imageUrl.equalsIgnoreCase(holder.currentIconUrl)) {
                                holder.setIconBitmap(bitmap, bitmapUrl);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // A failed load still notifies the update listener, as a loaded icon does.
                        PayTabViewHolder2 holder = holderRef.get();
                        if (holder != null) {
                            holder.notifyAdapterUpdate();
                        }
                    }
                });
            } else {
                // Outside the read page the loader binds straight into the ImageView, and no
                // update is sent.
                ImageLoaderHolder.getImageLoader().pullForImageView(imgUrl, binding.iconImg);
            }
        }

        @Override
        public void bind(ThirdPayInfo data, int pos) {
            if (data == null || binding == null) {
                return;
            }
            // An empty tip hides the label; otherwise the label gets 15dp left padding for uiStyle
            // 2, 7dp for other styles, and 4dp on the right.
            boolean noTip = BookIdUtil.isEmpty(data.tip);
            binding.disTv.setVisibility(noTip ? View.GONE : View.VISIBLE);
            if (!noTip) {
                binding.disTv.setText(data.tip);
                boolean isEmphasis = data.uiStyle == 2;
                binding.disTv.setPadding(DensityUtils.dp2px(isEmphasis ? 15f : 7f), 0, DensityUtils.dp2px(4f), 0);
            }
            refreshStyle();
        }

        @Override
        public void onDayModeChanged() {
            if (binding == null) {
                return;
            }
            // A forced mode never changes, so day-mode events are ignored while dayModeOverride is
            // set.
            if (adapter.dayModeOverride != null) {
                return;
            }
            boolean forceDayMode = isDayMode();
            // Restyles only when the resolved mode differs from the one last applied.
            if (dayMode != null && dayMode.booleanValue() == forceDayMode) {
                return;
            }
            dayMode = forceDayMode;
            refreshStyle();
        }
    }

    private static boolean isInReadPage(ThirdPayInfo2Adapter adapter) {
        return adapter.inReadPage;
    }
}
