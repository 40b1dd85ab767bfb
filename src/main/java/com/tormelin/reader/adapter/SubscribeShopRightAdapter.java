/*
 * Lists subscription rights in a RecyclerView, with each row showing an icon, a title and an
 * optional corner-mark label. One adapter-wide style flag, stored by setRights, decides which of a
 * right's two image URLs is tried first and which title color is used. Holders do not keep the
 * flag. Each bind looks up the adapter the holder is bound to and reads the flag at that moment,
 * so the flag must be set before the rows are rebound.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tormelin.beandata.pay.SubscribeRight3733;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.frame.DisplayUtils;
import com.tormelin.frameutil.ResUtils;

import java.util.ArrayList;
import java.util.List;

import ui.image.ImageLoaderHolder;
import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ItemSubscribeShopRightBinding;

public class SubscribeShopRightAdapter extends AbsRecycleViewAdapter<SubscribeRight3733, SubscribeShopRightAdapter.RightViewHolder> {
    /**
     * False by default, which selects the primary icon URL and the white title.
     */
    private boolean secondaryStyle;

    public SubscribeShopRightAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RightViewHolder(inflateView(R.layout.item_subscribe_shop_right, parent));
    }

    /**
     * The flag is stored before setData so that rows bound after this call read the new style. A null
     * list becomes an empty one. A non-null list is copied, so later edits by the caller do not
     * reach the adapter's rows.
     */
    public void setRights(List<SubscribeRight3733> rights, boolean secondaryStyle) {
        this.secondaryStyle = secondaryStyle;
        setData(rights == null ? new ArrayList<>() : new ArrayList<>(rights));
    }

    public static class RightViewHolder extends AbsRecycleViewHolder<SubscribeRight3733> {
        private final ItemSubscribeShopRightBinding binding;

        public RightViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ItemSubscribeShopRightBinding.bind(itemView);
            Context context = itemView.getContext();
            // The corner-mark background is built once per holder. DrawableUtils.createCornerRadii gets cornerSize
            // three times and 0 once, and setCornerRadii then replaces the uniform radius from createRoundRect,
            // so one corner stays square.
            int cornerSize = DisplayUtils.dp2px(8f);
            GradientDrawable cornerMarkBg = DrawableUtils.createRoundRect(context, ContextCompat.getColor(context, R.color.reader_white), cornerSize);
            float[] radii = DrawableUtils.createCornerRadii(cornerSize, cornerSize, cornerSize, 0f);
            cornerMarkBg.setCornerRadii(radii);
            binding.rightCornerMark.setBackground(cornerMarkBg);
        }

        /**
         * Returns null when the holder is not bound to a SubscribeShopRightAdapter, and onBindData
         * then falls back to the primary style.
         */
        private SubscribeShopRightAdapter getBoundAdapter() {
            if (getBindingAdapter() instanceof SubscribeShopRightAdapter) {
                return (SubscribeShopRightAdapter) getBindingAdapter();
            }
            return null;
        }

        @Override
        public void onBindData(SubscribeRight3733 data, int position) {
            // A null item clears every view, so a recycled row does not keep the previous right's
            // icon, title or mark.
            if (data == null) {
                binding.rightIcon.setImageDrawable(null);
                binding.rightTitle.setText(null);
                binding.rightCornerMark.setText(null);
                binding.rightCornerMark.setVisibility(View.GONE);
                return;
            }

            SubscribeShopRightAdapter adapter = getBoundAdapter();
            boolean secondaryStyle = adapter != null && adapter.isSecondaryStyle();
            // The URL for the current style is tried first and the other one is the fallback.
            // Example: in secondary style with imgSrc2 empty and imgSrc set, imgSrc is loaded.
            // With both empty, the icon is cleared instead of keeping a recycled image.
            String iconUrl = secondaryStyle ? data.imgSrc2 : data.imgSrc;
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = secondaryStyle ? data.imgSrc : data.imgSrc2;
            }
            if (TextUtils.isEmpty(iconUrl)) {
                binding.rightIcon.setImageDrawable(null);
            } else {
                ImageLoaderHolder.getImageLoader().pullForImageView(iconUrl, binding.rightIcon);
            }

            binding.rightTitle.setText(data.title);
            // Secondary style uses the reader_echo_001 color, and the primary style uses white
            // passed through ColorUtils.applyAlpha with 0.6.
            binding.rightTitle.setTextColor(secondaryStyle
                    ? ResUtils.getColor(R.color.reader_echo_001)
                    : ColorUtils.applyAlpha(Color.WHITE, 0.6f));

            // The mark is shown only when cornerMark has text, and its text is cleared when it is
            // hidden.
            boolean hasCornerMark = !TextUtils.isEmpty(data.cornerMark);
            binding.rightCornerMark.setVisibility(hasCornerMark ? View.VISIBLE : View.GONE);
            binding.rightCornerMark.setText(hasCornerMark ? data.cornerMark : null);
        }
    }

    /**
     * Private, yet callable from RightViewHolder because nested classes share access to the
     * enclosing class's private members.
     */
    private boolean isSecondaryStyle() {
        return secondaryStyle;
    }
}
