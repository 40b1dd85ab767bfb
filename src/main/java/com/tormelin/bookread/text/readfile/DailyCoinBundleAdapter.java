/*
 * Binds ChargeBonus bundles into ViewPager2 pages and, as the pager's PageTransformer, shifts and
 * shrinks pages so that neighbouring cards peek in. onBindItem attaches the shared click listener,
 * stores the item in a tag and sets up the two claim buttons; when either button reports success,
 * the page listener's dismiss is called. CoinBundleViewHolder styles each card by whether the
 * bundle is the plus type and reapplies that style on a day/night change by rebinding.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.DimensionUtils;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.TextPanelListener2;
import com.tormelin.common.view.ViewUtils;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.SpanFactory;
import com.tormelin.frame.LayoutDirectionUtils;
import com.tormelin.pay.PayItemNames;
import bonus.ChargeBonusItem;

public class DailyCoinBundleAdapter extends AbsRecycleViewAdapter<ChargeBonus, DailyCoinBundleAdapter.CoinBundleViewHolder> implements ViewPager2.PageTransformer {
    private View.OnClickListener clickListener;
    private ChapterPayCallbacks.PageListener pageListener;
    private boolean dayNightAvailable = false;

    public void setDayNightAvailable(boolean dayNightAvailable) {
        this.dayNightAvailable = dayNightAvailable;
    }

    public DailyCoinBundleAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(CoinBundleViewHolder holder, ChargeBonus item, int position, int finalPosition) {
        super.onBindItem(holder, item, position, finalPosition);
        // The listener is read at bind time, so setClickListener has to be called before pages
        // bind; pages already bound keep the listener they got.
        holder.views.bgImage.setOnClickListener(this.clickListener);
        // The ChargeBonus is stored under a dedicated tag key so the click handler can recover the
        // tapped bundle.
        holder.views.bgImage.setTag(R.id.style_click_wrap_data, item);
        int radius = DensityUtils.dp(14f);
        int strokeWidth = DensityUtils.dp(1f);
        // Both buttons share a 14dp radius, a 1dp stroke and the same success callback.
        ViewUtils.setupButton(item.atOnceGet, holder.views.getOnceText, radius, radius, strokeWidth, successCallback);
        ViewUtils.setupButton(item.dailyGet, holder.views.getDailyText, radius, radius, strokeWidth, successCallback);


    }

    @NonNull
    @Override
    public CoinBundleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflateView(R.layout.item_daily_coin_bundle, parent);
        return new CoinBundleViewHolder(itemView);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPageListener(ChapterPayCallbacks.PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Each page is shifted opposite to its offset by 27dp (18dp × 1.5) per page: position 1
        // moves 27dp left, -1 moves 27dp right, and the centred page stays put.
        LayoutDirectionUtils.setTranslationX(page, -(DimensionUtils.dpToPx(18f) * 1.5f * position));
        // With more than one bundle every page, including the centred one, is scaled to 95%; a
        // single bundle stays full size.
        float scaleValue = getItemCount() > 1 ? 0.95f : 1f;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        // Centring the pivot makes pages shrink toward their middle instead of a corner.
        page.setPivotX(page.getWidth() / 2);
        page.setPivotY(page.getHeight() / 2);
    }

    /**
     * One callback instance is shared by every button; it dismisses through whichever pageListener
     * is current when a claim succeeds.
     */
    private ViewUtils.SuccessCallback successCallback = new ViewUtils.SuccessCallback() {
        @Override
        public void onSuccess() {
            if (pageListener != null) {
                pageListener.dismiss();
            }
        }
    };

    static class CoinBundleViewHolder extends AbsRecycleViewHolder<ChargeBonus> implements TextPanelListener2 {

        PayInfoViewHolder2 views;
        View rootView;
        ViewUtils.SuccessCallback callback;

        public CoinBundleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            views = new PayInfoViewHolder2();
            views.bindViews(rootView);
        }

        @Override
        public void bindItemData(ChargeBonus data, int position) {
            Context context = rootView.getContext();
            // Type 3 selects the "plus" styling; every color and drawable below switches on this
            // flag.
            boolean isPlus = data.type == 3;
            views.rightTopText.setBackgroundResource(isPlus ? R.drawable.bg_coin_bundle_conner_plus : R.drawable.bg_coin_bundle_conner);
            views.rightTopText.setText(data.tip);
            views.rightTopText.setTextColor(Color.parseColor(isPlus ? "#fff6c9" : "#ffe1e5"));

            // 设置背景色
            GradientDrawable gradientDrawable = DrawableUtils.createGradientWithCorner(context,
                    new int[]{
                            Color.parseColor(isPlus ? "#fffae1" : "#ffdc77"),
                            Color.parseColor(isPlus ? "#fffdf1" : "#ffe59a")
                    },
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    0, 0, DensityUtils.dp(16));
            ViewCompat.setBackground(views.bgImage, gradientDrawable);

            String payName = PayItemNames.getDisplayName(new ChargeBonusItem(data));
            views.bgImage.setText(SpanFactory.createSizedText(context, payName, 1.7f, Color.parseColor(isPlus ? "#bc712a" : "#f24c60")));
            //设置金币
            views.coinsText.setText(SpanFactory.createCoinText(context, data.allGetCoins, 1.5f, 0));
            views.coinsText.setTextColor(Color.parseColor(isPlus ? "#7b3f19" : "#ffffff"));
            views.getOnceText.setTextColor(Color.parseColor(isPlus ? "#d37b3f19" : "#d3ffffff"));
            views.getDailyText.setTextColor(Color.parseColor(isPlus ? "#d37b3f19" : "#d3ffffff"));

            // Night mode is read from SettingContent; it drops the card shadow and shows the night
            // mask if the layout has one.
            boolean nightMode = SettingContent.getInstance().isNightMode();
            if (nightMode) {
                views.root.setBackgroundResource(R.drawable.bg_shadow_monthly_none);
            } else {
                views.root.setBackgroundResource(isPlus ? R.drawable.bg_shadow_monthly_plus : R.drawable.bg_shadow_monthly);
            }
            if (views.nightMask != null) {
                views.nightMask.setVisibility(nightMode ? View.VISIBLE : View.GONE);
            }

            views.buyText.setImageResource(isPlus ? R.drawable.bg_coin_bundle_plus : R.drawable.bg_coin_bundle);
            views.bgImage.setTextColor(Color.parseColor(isPlus ? "#b3bc712a" : "#b3f24c60"));

        }

        @Override
        public void applyDayNight() {
            // Rebinds the current item so every theme-dependent color is recomputed; bindItemData
            // reads data.type, so this is only valid after an item has been bound.
            this.bindItemData(getBoundData(), 0);
        }
    }
}
