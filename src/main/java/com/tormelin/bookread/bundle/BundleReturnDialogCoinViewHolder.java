/*
 * Fills an asynchronously inflated return-dialog card from one charge item: tip text, countdown,
 * coins, gift coins with an optional struck-through original value, and a free card.
 * onViewInflated creates both bindings, styles the paints and installs a countdown listener that
 * fetches a new recommendation when time runs out and hands it to the base holder's bindData.
 * bindView decides what is visible, which constraint variant applies, how many plus signs appear
 * and which icon shows. refreshDayNightMode recolours the same views and re-picks the icon with
 * night variants. Both return early until onViewInflated has set the bindings.
 */
package com.tormelin.bookread.bundle;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleReturnDialogTypeCoinLayoutBinding;
import com.tormelin.bookread.databinding.ReturnDialogCoinGiftFreeLayoutBinding;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.ActiveExposeHelper;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.kotlin.common.view.ViewUtils;

public class BundleReturnDialogCoinViewHolder extends AsyncViewStubHolder<ChargeItem_3707> {

    /**
     * Binding for the whole card, set once in onViewInflated; every method that touches it first
     * checks it for null or runs after inflation.
     */
    private BundleReturnDialogTypeCoinLayoutBinding binding;
    /**
     * Binding of the included item group inside binding, taken from binding.itemGroup so both
     * always refer to the same inflated view.
     */
    private ReturnDialogCoinGiftFreeLayoutBinding itemBinding;

    public BundleReturnDialogCoinViewHolder(AsyncViewStub viewStub) {
        super(viewStub);
    }
    
    /**
     * Redraws the card for chargeItem; it returns before doing anything if the view has not been
     * inflated yet or the item is null.
     */
    @Override
    protected void bindView(View view, ChargeItem_3707 chargeItem) {
        if (binding == null || itemBinding == null) {
            return;
        }

        if (chargeItem == null) {
            return;
        }

        // Ties the item's countdown to the cdv view; the view is hidden again by the listener's
        // onFinish when the timer runs out.
        ActiveExposeHelper.bindCountDown(chargeItem, binding.cdv);

        if (TextUtils.isEmpty(chargeItem.tipStr)) {
            binding.chargeTip.setVisibility(View.GONE);
        } else {
            binding.chargeTip.setText(chargeItem.tipStr);
            binding.chargeTip.setVisibility(View.VISIBLE);
        }

        // Each value counts as present only when isEmptyOrZero rejects it, so an empty string and
        // a zero amount both hide the value.
        boolean visibleCoin = !com.tormelin.kotlin.common.text.TextUtils.INSTANCE.isEmptyOrZero(chargeItem.detail);
        boolean visibleGiftCoin = !com.tormelin.kotlin.common.text.TextUtils.INSTANCE.isEmptyOrZero(chargeItem.extStr);
        boolean visibleFree = !com.tormelin.kotlin.common.text.TextUtils.INSTANCE.isEmptyOrZero(chargeItem.freeCardStr);

        // Only the free card is shown next to gifts: switch to the alternative layout
        if (!visibleCoin && visibleFree) {
            // Only the constraints are cloned from the layout resource and applied to the existing
            // root, so the same child views are rearranged rather than replaced.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(itemBinding.getRoot().getContext(), R.layout.return_dialog_coin_gift_free_layout_2);
            constraintSet.applyTo(itemBinding.getRoot());
        } else {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(itemBinding.getRoot().getContext(), R.layout.return_dialog_coin_gift_free_layout);
            constraintSet.applyTo(itemBinding.getRoot());
        }

        // Coins
        ViewUtils.instance.setVisible(itemBinding.coinTv, visibleCoin);
        ViewUtils.instance.setVisible(itemBinding.coinLabel, visibleCoin);
        // Number of visible parts among coin, gift coin and free card, used below to decide how
        // many plus signs sit between them.
        int count = 0;
        if (visibleCoin) {
            count++;
            itemBinding.coinTv.setText(chargeItem.detail);
        }

        // Gift coins
        ViewUtils.instance.setVisible(itemBinding.layoutGiftCoin, visibleGiftCoin);
        ViewUtils.instance.setVisible(itemBinding.giftCoinLabel, visibleGiftCoin);
        if (visibleGiftCoin) {
            count++;
            itemBinding.giftCoinTv.setText(chargeItem.extStr);
        }

        // Original gift coin value, shown struck through when it differs
        final boolean visibleOriginValue = (visibleGiftCoin && !com.tormelin.kotlin.common.text.TextUtils.INSTANCE.isEmptyOrZero(chargeItem.orignGiftMoneyStr) && !com.tormelin.kotlin.common.text.TextUtils.INSTANCE.equalsText(chargeItem.orignGiftMoneyStr, chargeItem.extStr, false));
        // Requires visible gift coins, a non-empty and non-zero original value, and that value
        // differing from extStr; equal values hide it.
        ViewUtils.instance.setVisible(itemBinding.giftCoinOriginTv, visibleOriginValue);
        if (visibleOriginValue) {
            itemBinding.giftCoinOriginTv.setText(chargeItem.orignGiftMoneyStr);
        }

        // Free card
        ViewUtils.instance.setVisible(itemBinding.tvMinsFree, visibleFree);
        ViewUtils.instance.setVisible(itemBinding.tvMinsFreeLabel, visibleFree);
        if (visibleFree) {
            count++;
            itemBinding.tvMinsFree.setText(chargeItem.freeCardStr);
        }

        // The separators follow the count: coin plus free card gives count 2, so add1 shows and
        // add2 stays hidden; all three give count 3 and show both.
        boolean visibleAdd1 = count > 1;
        boolean visibleAdd2 = count > 2;
        ViewUtils.instance.setVisible(itemBinding.add1, visibleAdd1);
        ViewUtils.instance.setVisible(itemBinding.add2, visibleAdd2);

        // Icon priority is coin, then free card, then gift coin as the fallback; for example, only
        // gift coins and a free card selects the free card icon.
        int drawableRes = R.drawable.bundle_dialog_type_2_money_gift_icon;

        if (visibleCoin) {
            drawableRes = R.drawable.bundle_dialog_type_2_money_icon;
        } else if (visibleFree) {
            drawableRes = R.drawable.bundle_dialog_type_2_free_card_icon;
        }

        binding.bundleDialogType2MoneyIcon.setImageResource(drawableRes);
    }

    /**
     * Applies day or night colours to text, labels, countdown and plus icons, then re-picks the
     * main icon from the current data using the night drawables when not in day mode.
     */
    public void refreshDayNightMode() {
        if (binding == null || itemBinding == null) {
            return;
        }

        boolean dayMode = SettingContent.getInstance().isDayMode();

        int textColor = Color.parseColor(dayMode ? "#333333" : "#ffffff");
        binding.chargeTip.setBackgroundResource(dayMode ? R.drawable.bundle_dialog_type_2_tip_bg : R.drawable.bundle_dialog_type_2_tip_bg_night);
        itemBinding.coinTv.setTextColor(textColor);
        itemBinding.giftCoinTv.setTextColor(textColor);
        itemBinding.tvMinsFree.setTextColor(textColor);

        int coinLabelTextColor = Color.parseColor(dayMode ? "#999999" : "#61ffffff");
        int countDownTextColor = Color.parseColor(dayMode ? "#d77f71" : "#b7a891");
        binding.cdv.setWordTextColor(countDownTextColor);
        binding.cdv.setTimeTextColor(countDownTextColor);
        int timeBgColor = Color.parseColor(dayMode ? "#fff8ee" : "#564F46");
        binding.cdv.setTimeBgColor(timeBgColor);
        itemBinding.coinLabel.setTextColor(coinLabelTextColor);
        itemBinding.giftCoinLabel.setTextColor(coinLabelTextColor);
        itemBinding.tvMinsFreeLabel.setTextColor(coinLabelTextColor);
        itemBinding.giftCoinOriginTv.setTextColor(coinLabelTextColor);

        int addColor = Color.parseColor(dayMode ? "#d6bc97" : "#ffffff");
        // One tinted drawable instance is shared by both plus signs.
        Drawable drawable = GradientDrawableFactory.tintDrawableRes(binding.getRoot().getContext(), addColor, R.drawable.bundle_dialog_type_2_and_icon);
        itemBinding.add1.setImageDrawable(drawable);
        itemBinding.add2.setImageDrawable(drawable);

        // Colours are applied even without data; only the icon choice needs the charge item.
        if (data == null) {
            return;
        }

        ChargeItem_3707 chargeItem = data;

        boolean visibleCoin = !com.tormelin.kotlin.common.text.TextUtils.INSTANCE.isEmptyOrZero(chargeItem.detail);
        com.tormelin.kotlin.common.text.TextUtils.INSTANCE.isEmptyOrZero(chargeItem.extStr);
        boolean visibleFree = !com.tormelin.kotlin.common.text.TextUtils.INSTANCE.isEmptyOrZero(chargeItem.freeCardStr);

        // Same priority as in bindView (coin, free card, gift coin), but each choice has a night
        // resource.
        int drawableRes = dayMode ? R.drawable.bundle_dialog_type_2_money_gift_icon : R.drawable.bundle_dialog_type_2_money_gift_icon_night;
        if (visibleCoin) {
            drawableRes = dayMode ? R.drawable.bundle_dialog_type_2_money_icon : R.drawable.bundle_dialog_type_2_money_icon_night;
        } else if (visibleFree) {
            drawableRes = dayMode ? R.drawable.bundle_dialog_type_2_free_card_icon : R.drawable.bundle_dialog_type_2_free_card_icon_night;
        }

        binding.bundleDialogType2MoneyIcon.setImageResource(drawableRes);
    }

    /**
     * Called once the stub's view exists; it must run before bindView or refreshDayNightMode can
     * do anything, since it sets both bindings.
     */
    @Override
    protected void onViewInflated(@NonNull View view) {
        if (binding == null) {
            // Guarded so a repeated call keeps the existing binding instead of binding the view
            // again.
            binding = BundleReturnDialogTypeCoinLayoutBinding.bind(view);
        }

        // The listener is given a 1000 interval, and only onFinish does any work.
        binding.cdv.setCountDownListener(1000, new CountdownView.CountDownListener<CustomCountDowView>() {

            @Override
            public void onTick(CustomCountDowView cv, long leftTime) {

            }

            @Override
            public void onFinish(CustomCountDowView cv) {
                // Hides the finished countdown before the refresh request, so it stays hidden even
                // if the request returns nothing.
                cv.setVisibility(View.GONE);

                if (data == null) {
                    return;
                }

                // Countdown over: fetch a fresh charge item and rebind
                BundleDataHelper.requestReturnRecommendDefault(data.costKey, 1, new BundleDataHelper.IDataResponse() {
                    @Override
                    public void onReturnRecommend(ReturnRecommend400265 returnRecommend) {
                        if (returnRecommend != null && returnRecommend.chargeItem != null) {
                            // Only a response that carries a charge item replaces the current
                            // data; otherwise the card keeps its old content.
                            bindData(returnRecommend.chargeItem);
                        }
                    }
                });
            }
        });

        itemBinding = binding.itemGroup;
        // ORs in the strike-through flag so the paint's existing flags are kept.
        itemBinding.giftCoinOriginTv.getPaint().setFlags(itemBinding.giftCoinOriginTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Filling and stroking with width 1.2 thickens the glyphs of the three amount texts.
        itemBinding.coinTv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        itemBinding.coinTv.getPaint().setStrokeWidth(1.2f);
        itemBinding.giftCoinTv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        itemBinding.giftCoinTv.getPaint().setStrokeWidth(1.2f);
        itemBinding.tvMinsFree.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        itemBinding.tvMinsFree.getPaint().setStrokeWidth(1.2f);

        // Applies the current day or night mode to the freshly inflated view tree.
        ViewModeWorker.applyDayNightMode(binding.getRoot(), SettingContent.getInstance().isDayMode());

    }

    @Override
    protected void onBindData() {
        super.onBindData();
        if (data == null) {
            return;
        }
        // Registers the bound item together with the countdown view with ActiveExposeHelper;
        // skipped when no data is bound.
        ActiveExposeHelper.addExposeData(data, binding.cdv);
    }

    /**
     * Sends the same request as the countdown's onFinish for the current cost key and rebinds on a
     * non-null charge item.
     */
    private void requestRecommend() {
        if (data == null) {
            return;
        }
        BundleDataHelper.requestReturnRecommendDefault(data.costKey, 1, new BundleDataHelper.IDataResponse() {
            @Override
            public void onReturnRecommend(ReturnRecommend400265 returnRecommend) {
                if (returnRecommend != null && returnRecommend.chargeItem != null) {
                    bindData(returnRecommend.chargeItem);
                }
            }
        });
    }

    /**
     * Returns 0 before inflation; otherwise the countdown's remaining time is cast from long to
     * int.
     */
    public int getLeftTime() {
        if (binding == null) {
            return 0;
        }
        return (int) binding.cdv.getLeftTime();
    }

    /**
     * Returns the item currently held by the base holder, which may be the one fetched after the
     * countdown finished.
     */
    public ChargeItem_3707 getChargeItem() {
        return data;
    }
}
