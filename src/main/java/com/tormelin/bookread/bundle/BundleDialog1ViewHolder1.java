/*
 * Binds a card-info object into an asynchronously inflated bundle-offer layout and keeps its
 * countdown running. onViewInflated creates the binding once, then sets up the layered top
 * background, the strike-through paints, the click handlers and the countdown listener. bindView
 * then fills the texts and sets which rows are visible from the card fields. bindView uses binding
 * without a null check, so it needs onViewInflated to have run first. When the countdown finishes,
 * the holder hides it, requests fresh recommend data with the card's costKey and rebinds with the
 * returned card, so the shown offer can change while the dialog stays open.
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
import com.tormelin.bookread.databinding.BundleDialogType1LayoutBinding;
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

public class BundleDialog1ViewHolder1 extends AsyncViewStubHolder<Response_3708.CardInfo> {
    /**
     * Created once in onViewInflated and null before that, which getLeftTime checks for.
     */
    private BundleDialogType1LayoutBinding binding;
    private Context context;

    public BundleDialog1ViewHolder1(AsyncViewStub asyncViewStub) {
        super(asyncViewStub);
        // The context is taken from the stub at construction time and returned by the getContext
        // override, which the gradient factory in onViewInflated relies on.
        this.context = asyncViewStub.getContext();
    }

    @Override
    protected void bindView(View view, Response_3708.CardInfo d) {

        // The countdown and the exposure tracking are both attached to the same countdown view,
        // driven by the current card.
        ActiveExposeHelper.bindCountDown(d, binding.cdv);
        ActiveExposeHelper.addExposeData(d, binding.cdv);
        binding.allNumTv.setText(d.totalStr);
        binding.moreGainTv.setText(d.extPercent);
        // The extra-percent label takes no space when the card has no percent text.
        binding.moreGainTv.setVisibility(TextUtils.isEmpty(d.extPercent) ? View.GONE : View.VISIBLE);
        binding.onceMoneyTv.setText(d.atOnceGetMoneyStr);
        binding.onceGiftMoneyTv.setText(d.atOnceGetGiftStr);
        // Either an empty gift text or a zero gift amount hides the whole gift row, so a text with
        // atOnceGetGift equal to 0 still stays hidden.
        if (TextUtils.isEmpty(d.atOnceGetGiftStr) || d.atOnceGetGift == 0) {
            // 暂无赠币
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
        // This runs after the gift block, so it sets the final visibility of
        // onceOriginGiftMoneyTv. The struck original shows only while the gift row is shown and
        // when it is non-empty and differs from the gift text, ignoring case.
        if (binding.onceGiftMoneyTv.getVisibility() != View.VISIBLE || TextUtils.isEmpty(d.atOnceGetGiftOrginStr) || d.atOnceGetGiftOrginStr.equalsIgnoreCase(d.atOnceGetGiftStr)) {
            //如果没有原价或者赠币数与原价一致
            binding.onceOriginGiftMoneyTv.setVisibility(View.GONE);
        } else {
            binding.onceOriginGiftMoneyTv.setText(d.atOnceGetGiftOrginStr);
            binding.onceOriginGiftMoneyTv.setVisibility(View.VISIBLE);
        }

        // The monthly struck-out original follows the same text rule as the one-time one, but does
        // not depend on any other row's visibility.
        if (TextUtils.isEmpty(d.finalMonthGetGiftOrginStr) || d.finalMonthGetGiftOrginStr.equalsIgnoreCase(d.finalMonthGetGiftStr)) {
            //如果没有原价或者赠币数与原价一致
            binding.monthOriginGiftMoneyTv.setVisibility(View.GONE);
        } else {
            binding.monthOriginGiftMoneyTv.setText(d.finalMonthGetGiftOrginStr);
            binding.monthOriginGiftMoneyTv.setVisibility(View.VISIBLE);
        }

        // The gift box and its plus marker always share one visibility, and they show only when
        // the card has at least one extra reward. The box also opens the reward dialog on click.
        if (d.extCardRewards == null || d.extCardRewards.isEmpty()) {
            binding.onceGiftBox.setVisibility(View.GONE);
            binding.onceAddGiftBox.setVisibility(View.GONE);
        } else {
            binding.onceAddGiftBox.setVisibility(View.VISIBLE);
            binding.onceGiftBox.setVisibility(View.VISIBLE);
        }
        binding.monthGiftMoneyTv.setText(d.finalMonthGetGiftStr);

        // 每日领币数
        int everyDay = 0;
        // The check avoids dividing by zero, and the integer division truncates. For example, 300
        // coins over 30 days gives 10, but 20 over 30 gives 0, and the per-day group is then
        // hidden.
        if (d.canSignDays != 0) {
            everyDay = d.finalMonthGetGift / d.canSignDays;
        }
        // The title is formatted with canSignDays even when it is 0.
        String monthTitle = StringUtils.format(ResourceExtractor.getString(R.string.package_acquirecheck), d.canSignDays);
        binding.monthGainTitle.setText(monthTitle);
        if (everyDay > 0) {
            binding.signPerDayGroup.setVisibility(View.VISIBLE);
            binding.monthGiftMoneyPerDay.setText(String.valueOf(everyDay));
        } else {
            binding.signPerDayGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 before the layout is inflated, otherwise the countdown view's remaining time.
     */
    public int getLeftTime(){
        if (binding == null){
            return 0;
        }
        return binding.cdv.getLeftTime();
    }

    @Override
    protected void onViewInflated(@NonNull View inflatedView) {
        // Binding only when null means a repeated inflation callback keeps the first binding
        // instead of creating another one.
        if(binding == null){
            binding = BundleDialogType1LayoutBinding.bind(inflatedView);
        }
        // 顶部背景
        int roundSize = DimenUtils.dpToPx(10);

        GradientDrawable gradientDrawable = GradientDrawableFactory.createSolid(getContext(), Color.parseColor("#DEAB7F"), roundSize);

        int[] colors = new int[]{
                Color.parseColor("#FFF6E4"),
                Color.parseColor("#FFF6E5"),
                Color.parseColor("#FFF7E4"),
                Color.parseColor("#FFF5D9"),
                Color.parseColor("#FFF3C9")
        };
        // This is half a dp smaller than the 10 dp radius used for the under layer.
        int radius = DimenUtils.dpToPx(10 - 0.5f);
        linearGradientDrawable gradientDrawable1 = new linearGradientDrawable(0, 0, 1, 1, colors, radius);

        // mutate() gives this drawable its own state, so replacing its layers does not change
        // other users of the same resource. If the resource is not a LayerDrawable, it is used as
        // it is.
        Drawable drawable = ResourceExtractor.getDrawable(R.drawable.dialog_bundle_top_bg_bg).mutate();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable drawable1 = (LayerDrawable) drawable;
            drawable1.setDrawableByLayerId(R.id.under, gradientDrawable);
            drawable1.setDrawableByLayerId(R.id.above, gradientDrawable1);
        }
        binding.topBg.setBackground(drawable);

        // The strike-through flag is ORed into the current flags so the paint's other flags stay
        // set.
        binding.onceOriginGiftMoneyTv.getPaint().setFlags(binding.onceOriginGiftMoneyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.monthOriginGiftMoneyTv.getPaint().setFlags(binding.monthOriginGiftMoneyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // One listener serves both the question icon and the gift box. It opens ChargeRewardDialog
        // with the holder's current data only when the view's activity is a BaseActivity. Any
        // error is printed and swallowed, so click tracking still runs.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    Activity activity = AndroidCompatUtils.getActivity(v);
                    if (activity instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) activity;
                        ChargeRewardDialog.show(baseActivity, data);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        binding.questionIm.setOnClickListener(onClickListener);
        binding.onceGiftBox.setOnClickListener(onClickListener);

        // 倒计时额外拓展配置
        binding.cdv.setOnCountDownListener(1000, new CountdownView.CountDownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView customCountDowView) {
                // 先回调外部监听，再隐藏倒计时并重新请求数据
                if (countDownListener != null) {
                    countDownListener.onFinish(customCountDowView);
                }

                // The countdown is hidden after the external listener has been notified, even when
                // no data is bound.
                customCountDowView.setVisibility(View.GONE);

                if (data == null) {
                    return;
                }
                // 倒计时结束后重新请求套餐数据
                BundleDataHelper.requestReturnRecommendDefault(data.costKey, 2, new BundleDataHelper.IDataResponse() {
                    @Override
                    public void onReturnRecommend(ReturnRecommend400265 recommend400265) {
                        if (recommend400265 == null || recommend400265.cardInfo ==  null){
                            return;
                        }
                        bindData(recommend400265.cardInfo);
                    }
                });
            }

            @Override
            public void onTick(CustomCountDowView customCountDowView, long l) {
                // Ticks are only forwarded; the holder does nothing else on each tick.
                if (countDownListener != null) {
                    countDownListener.onTick(customCountDowView, l);
                }
            }
        });
    }

    // cdv 倒计时的外部监听
    private CountdownView.CountDownListener countDownListener;

    /**
     * The external listener is read inside each callback, so setting it before or after inflation
     * both take effect.
     */
    public CountdownView.CountDownListener getCountDownListener() {
        return countDownListener;
    }

    /**
     * Returns the card last bound through the base holder's data field, which is also the card the
     * countdown refetch starts from.
     */
    public Response_3708.CardInfo getCardInfo() {
        return data;
    }

    public void setCountDownListener(CountdownView.CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
