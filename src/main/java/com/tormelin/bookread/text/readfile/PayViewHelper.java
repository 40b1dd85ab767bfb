/*
 * Static helpers for the reader's pay views. They build rounded or cornered background drawables
 * whose colors follow the day or night reading mode, and they start an SVIP recharge payment.
 * startDefaultRechargePay fills in default analytics params and delegates to startRechargeItemPay.
 * That method logs the click, requires a success handler, finds the hosting activity and passes
 * the item to RechargePayHelper.payForSvip. Colors are read from ReadSettings at call time, so
 * drawables made before a mode switch keep the old colors.
 */
package com.tormelin.bookread.text.readfile;

import pay.callback.PaySuccessHandler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.ActivityUtils;
import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.shop.ShopItems;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;

import java.util.Objects;

public class PayViewHelper {

    public static Drawable createNightBackground(Context v, int radius) {
        // Day mode uses black at 6% alpha for a faint tint, and night mode uses a fixed
        // semi-opaque gray.
        return DrawableUtils.createRoundDrawable(v, ReadSettings.getInstance().isDayMode() ? ColorUtils.applyAlpha(Color.BLACK, 0.06F) :
                Color.parseColor("#cc5c5c5c"), 0, 0, radius);
    }

    /**
     * White at 80% opacity by day and 10% by night, with the same radius on every corner.
     */
    public static Drawable createWhiteRoundBackground(Context context, int cornerRadius) {
        return DrawableUtils.createRoundDrawable(context, ColorUtils.applyAlpha(Color.WHITE, ReadSettings.getInstance().isDayMode() ?
                0.8f : 0.1f), 0, 0, cornerRadius);
    }

    public static Drawable createWhiteCornerBackground(Context context, float[] corners) {
        // Same color rule as the round variant, but each corner takes its own radius from the
        // caller's array.
        return DrawableUtils.createCornerDrawable(context, ColorUtils.applyAlpha(Color.WHITE, ReadSettings.getInstance().isDayMode() ?
                0.8f : 0.1f), 0, 0, corners);
    }

    public static Drawable createRedTopBackground(Context context, int cornerRadius) {
        int bgColor = Color.parseColor(ReadSettings.getInstance().isDayMode() ? "#ff2e43" : "#621017");
        // Eight values form four radius pairs: pairs one and three get the radius and pairs two
        // and four stay square.
        return DrawableUtils.createCornerDrawable(context, bgColor, 0, 0, new float[]{
                cornerRadius,
                cornerRadius,
                0,
                0,
                cornerRadius,
                cornerRadius,
                0,
                0
        });
    }

    private static void ignoreActivity(Activity a) {

    }

    public static void startRechargeItemPay(View view,
                                            BookChapterInfo chapterInfo,
                                            StoreSvipDto item,
                                            AnalyticsConstants.AnalyticsParams element,
                                            ThirdPayInfo thirdPayInfo,
                                            String paySourceType,
                                            int rechargeType,
                                            PaySuccessHandler paySuccessHandler) {

        AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
        // The check runs after the event is logged, so a null handler still logs the click before
        // a NullPointerException is thrown.
        Objects.requireNonNull(paySuccessHandler, "paySuccessHandler must not be null");

        // A null item ends the call after the log entry, without starting any payment.
        if (item != null) {
            Activity activity = ActivityUtils.findActivity(view);
            // Stops when the view has no usable activity, since the payment is started from that
            // activity.
            if (ActivityChecker.isInvalid(activity))
                return;

            ShopItems.isVipText(item.shopItem);
            // Overwrites the shared static page source with "none" before each payment started
            // from here.
            PayParameterData.tempPageSource = "none";

            RechargePayHelper.payForSvip(activity, item, thirdPayInfo, paySourceType, element, paySuccessHandler);
        }
    }

    public static void startDefaultRechargePay(View view,
                                               BookChapterInfo chapterInfo,
                                               StoreSvipDto item,
                                               ThirdPayInfo thirdPayInfo,
                                               String paySourceType,
                                               int rechargeType,
                                               PaySuccessHandler paySuccessHandler) {
        // Same as startRechargeItemPay, with AnalyticsConstants.DEFAULT_PARAMS as the analytics
        // element.
        startRechargeItemPay(view,
                chapterInfo,
                item,
                AnalyticsConstants.DEFAULT_PARAMS,
                thirdPayInfo,
                paySourceType,
                rechargeType,
                paySuccessHandler);
    }
}
