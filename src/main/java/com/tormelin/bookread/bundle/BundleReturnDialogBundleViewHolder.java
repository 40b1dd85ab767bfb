/*
 * Fills the bundle card: the total, one-time coins and gift with struck-through original prices,
 * the monthly gift with a per-day figure, and a countdown. onViewInflated binds once, builds the
 * framed two-layer top background and the night mask, and wires the help icon and the timer.
 * bindView sets text and visibility from the card. When the countdown ends, the outer listener is
 * told, the timer hides, and the card is fetched again through BundleDataHelper and rebound with
 * bindData. The outer holder reads getCardInfo, getLeftTime and updateNightMask.
 */
package com.tormelin.bookread.bundle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleReturnDialogBundleLayoutBinding;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.ActiveExposeHelper;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BundleReturnDialogBundleViewHolder extends AsyncViewStubHolder<Response_3708.CardInfo> {
    private BundleReturnDialogBundleLayoutBinding binding;
    private Context context;
    /**
     * Optional outside observer; the timer's onTick and onFinish are passed on to it.
     */
    private CountdownView.CountDownListener countDownListener;

    public BundleReturnDialogBundleViewHolder(AsyncViewStub viewStub) {
        super(viewStub);
        this.context = viewStub.getContext();
    }

    public CountdownView.CountDownListener getCountDownListener() {
        return countDownListener;
    }

    public void setCountDownListener(CountdownView.CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * The card last bound, or null before any; the outer holder uses a non-null value to give the
     * bundle priority over the coin item.
     */
    public Response_3708.CardInfo getCardInfo(){
        return data;
    }

    @Override
    protected void bindView(View contentView, Response_3708.CardInfo data) {
        // 数据显示
        ActiveExposeHelper.bindCountDown(data, binding.cdv);
        ActiveExposeHelper.addExposeData(data, binding.cdv);
        binding.allNumTv.setText(data.totalStr);
        binding.moreGainTv.setText(data.extPercent);
        binding.moreGainTv.setVisibility(TextUtils.isEmpty(data.extPercent) ? View.GONE : View.VISIBLE);
        // 一次性获得
        binding.onceMoneyTv.setText(data.atOnceGetMoneyStr);
        binding.onceGiftMoneyTv.setText(data.atOnceGetGiftStr);
        // The gift is hidden when its text is empty or its numeric value is 0, and the four gift
        // views are switched together.
        if (TextUtils.isEmpty(data.atOnceGetGiftStr) || data.atOnceGetGift == 0) {
            binding.onceAddGiftMoney.setVisibility(View.GONE);
            binding.onceOriginGiftMoneyTv.setVisibility(View.GONE);
            binding.onceGiftMoneyTv.setVisibility(View.GONE);
            binding.onceGiftMoneyIm.setVisibility(View.GONE);
        } else {
            binding.onceAddGiftMoney.setVisibility(View.VISIBLE);
            binding.onceOriginGiftMoneyTv.setVisibility(View.VISIBLE);
            binding.onceGiftMoneyTv.setVisibility(View.VISIBLE);
            binding.onceGiftMoneyIm.setVisibility(View.VISIBLE);
        }

        // 如果赠币原价不为空，并且赠币原价跟赠币不同，就显示原价
        if (binding.onceGiftMoneyTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(data.atOnceGetGiftOrginStr) && !data.atOnceGetGiftOrginStr.equalsIgnoreCase(data.atOnceGetGiftStr)) {
            binding.onceOriginGiftMoneyTv.setText(data.atOnceGetGiftOrginStr);
            binding.onceOriginGiftMoneyTv.setVisibility(View.VISIBLE);
        }else {
            binding.onceOriginGiftMoneyTv.setVisibility(View.GONE);
        }
        // 如果月赠币原价不为空，并且月赠币原价跟月赠币不同，就显示原价
        if (!TextUtils.isEmpty(data.finalMonthGetGiftOrginStr) && !data.finalMonthGetGiftOrginStr.equalsIgnoreCase(data.finalMonthGetGiftStr)) {
            binding.monthOriginGiftMoneyTv.setText(data.finalMonthGetGiftOrginStr);
            binding.monthOriginGiftMoneyTv.setVisibility(View.VISIBLE);
        }else {
            binding.monthOriginGiftMoneyTv.setVisibility(View.GONE);
        }
        // 一次性获赠礼盒是否显示
        if (data.extCardRewards != null && !data.extCardRewards.isEmpty()) {
            binding.onceAddGiftBox.setVisibility(View.VISIBLE);
            binding.onceGiftBox.setVisibility(View.VISIBLE);
        } else {
            binding.onceGiftBox.setVisibility(View.GONE);
            binding.onceAddGiftBox.setVisibility(View.GONE);
        }
        // 赠币
        binding.monthGiftMoneyTv.setText(data.finalMonthGetGiftStr);
        // 计算每日赠币
        int signPerDayGift = 0;
        // Integer division, guarded against zero days. For example, 300 over 7 days gives 42 with
        // the fraction dropped, while 5 over 7 gives 0 and hides the per-day row.
        if (data.canSignDays != 0)
            signPerDayGift = data.finalMonthGetGift / data.canSignDays;
        if (signPerDayGift > 0) {
            binding.signPerDayGroup.setVisibility(View.VISIBLE);
            binding.monthGiftMoneyPerDay.setText(String.valueOf(signPerDayGift));
        } else {
            binding.signPerDayGroup.setVisibility(View.GONE);
        }
        // 每日赠币
        String str = ResourceExtractor.getString2(R.string.package_acquirecheck);
        // The title template is filled with the number of sign-in days.
        str = StringUtils.formatString(str, data.canSignDays);
        binding.monthGainTitle.setText(str);
    }

    public void updateNightMask() {
        // No effect before inflation; the dark overlay is shown only in night mode.
        if (binding == null)
            return;
        boolean dayMode = SettingContent.getInstance().isDayMode();
        binding.nightMask.setVisibility(dayMode ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取当前剩余的倒计时大小
     */
    public int getLeftTime() {
        // Returns 0 before inflation; the timer's long value is cast to int.
        if (binding == null)
            return 0;
        return (int) binding.cdv.getLeftTime();
    }

    @Override
    protected void onViewInflated(@NonNull View view) {
        // Binding and listener setup happen only once, so a repeated inflate callback adds no
        // second set of listeners.
        if (binding != null)
            return;
        if (binding == null) {
            binding = BundleReturnDialogBundleLayoutBinding.bind(view);
        }
        int corner = DimenUtils.dpToPx(10);
        // 边框底色
        GradientDrawable hintFrameBG = GradientDrawableFactory.createSolid(getContext2(),
                Color.parseColor("#DEAB7F"), corner);
        // 总体背景渐变色
        int[] colors = new int[5];
        colors[0] = Color.parseColor("#FFF6E4");
        colors[1] = Color.parseColor("#FFF6E5");
        colors[2] = Color.parseColor("#FFF7E4");
        colors[3] = Color.parseColor("#FFF5D9");
        colors[4] = Color.parseColor("#FFF3C9");
        int topRadius = DimenUtils.dpToPx(9.5f);
        // Five warm stops with a 9.5dp radius form the upper layer, set over the 10dp
        // frame-colored layer below.
        linearGradientDrawable topBG = new linearGradientDrawable(0, 0, 1, 1, colors, topRadius);
        // 顶部背景由两层组成
        Drawable topLayers = ResourceExtractor.getDrawable4(R.drawable.dialog_bundle_top_bg_bg).mutate();
        if (topLayers instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) topLayers;
            // 这里创建边框
            layerDrawable.setDrawableByLayerId(R.id.under, hintFrameBG);
            layerDrawable.setDrawableByLayerId(R.id.above, topBG);
        }
        // 黑色蒙层，圆角
        GradientDrawable bg = GradientDrawableFactory.createSolid(getContext2(), Color.parseColor("#66000000"),corner);
        binding.nightMask.setBackground(bg);
        binding.topBg.setBackground(topLayers);
        // 原价中划线
        binding.onceOriginGiftMoneyTv.getPaint().setFlags(binding.onceOriginGiftMoneyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.monthOriginGiftMoneyTv.getPaint().setFlags(binding.monthOriginGiftMoneyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // 问号icon
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The help dialog opens only inside a BaseActivity with the card bound at click
                // time; any failure is caught and printed, so the click cannot crash the reader.
                try {
                    Activity activity = AndroidCompatUtils.findActivity(view);
                    if (activity instanceof BaseActivity) {
                        ChargeRewardDialog.show((BaseActivity) activity, data);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        binding.questionIm.setOnClickListener(listener);
        binding.onceGiftBox.setOnClickListener(listener);
        // 倒计时
        binding.cdv.setCountDownListener(1000, new CountdownView.CountDownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView dowView) {
                if (countDownListener != null)
                    countDownListener.onFinish(dowView);
                // 倒计时结束后，隐藏自己
                dowView.setVisibility(View.GONE);
                // With no card bound, the timer is hidden but nothing is fetched again.
                if (data == null)
                    return;
                // 倒计时结束后重新拉取卡片数据
                BundleDataHelper.requestReturnRecommendDefault(data.costKey,
                        2, new BundleDataHelper.IDataResponse() {
                    @Override
                    public void onReturnRecommend(ReturnRecommend400265 data) {
                        // This parameter hides the field of the same name; the card is rebound
                        // only when the response carries one.
                        if (data != null && data.cardInfo != null)
                            bindData(data.cardInfo);
                    }
                });
            }

            @Override
            public void onTick(CustomCountDowView dowView, long leftTime) {
                if (countDownListener != null)
                    countDownListener.onTick(dowView,leftTime);
            }
        });
    }

    @Override
    public Context getContext2() {
        return context;
    }
}
