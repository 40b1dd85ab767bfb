/*
 * Lazily inflates a chapter-end coin recharge card from a ViewStub and fills it from a
 * ChargeItem_3707. The card shows a price, up to three benefit lines with icons, and a corner
 * strip built from a tip label, a countdown and a corner mark. The constructor stores the
 * listeners and converts corner radii to pixels. bindViews looks up the views, installs
 * backgrounds and listeners, then calls refresh(). bindData picks which lines and corners appear
 * and shapes corner backgrounds so neighbouring pieces meet flush, while expose and
 * updateForeground handle exposure reporting and night-mode dimming.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.analytics.Exposable;
import com.tormelin.apilib.imageloader.IImageLoader;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.ActiveExposeHelper;
import com.tormelin.common.ViewStubHolder;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanHelper;
import com.tormelin.frame.Utils;
import com.tormelin.kotlin.common.text.TextUtils;
import com.tormelin.kotlin.common.view.ViewUtils;
import com.tormelin.localprice.LocalPriceHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class ChapterEndChargeCoinViewHolder extends ViewStubHolder<ChargeItem_3707> implements Exposable {

    CustomCountDowView countDownView;

    public TextView nameTextView;
    public TextView priceView;
    public ImageView nameIconView;
    public TextView secondTextView;
    public ImageView secondIconView;
    public TextView thirdTextView;
    public ImageView thirdIconView;

    /**
     * Corner radii in pixels, set in the constructor from 1, 5 and 7 dp; bindData combines them
     * per corner piece.
     */
    int cornerRadiusSmall;// px
    int cornerRadiusMedium;// px
    int cornerRadiusLarge;// px

    View layoutContent;

    View layoutContentLine1;
    View layoutContentLine2;
    View layoutContentLine3;

    View groupCornerView;
    public TextView extraCornerView;
    public TextView specialCornerView;

    IImageLoader imageLoader = null;

    private final Invalidate invalidate;

    /**
     * Passes null for invalidate, click listener and countdown listener, so the root gets a null
     * click listener and the countdown gets a null listener.
     */
    public ChapterEndChargeCoinViewHolder(ViewStub viewStub) {
        this(viewStub, null, null, null);
    }

    /**
     * 曝光
     */
    @Override
    public void expose() {
        // With no bound data there is nothing to report.
        ChargeItem_3707 item = getData();
        if(null == item) {
            return;
        }

        // Only a shown card is reported, together with its countdown view.
        if (isShown()) {
            ActiveExposeHelper.addExposeData(item, countDownView);
        }
    }

    @Override
    protected void bindViews(View root) {
        Context context = root.getContext();
        nameTextView = root.findViewById(R.id.name);
        secondTextView = root.findViewById(R.id.second_text);

        extraCornerView = root.findViewById(R.id.extra_conner);
        specialCornerView = root.findViewById(R.id.special_corner);
        groupCornerView = root.findViewById(R.id.group_corner);

        countDownView = root.findViewById(R.id.count_down_view);
        countDownView.setItemPadding(DimenUtils.dpToPx(2), DimenUtils.dpToPx(2));
        countDownView.setWordDayTextSize(DimenUtils.spToPx(9f));

        priceView = root.findViewById(R.id.price);
        // The price text sits on a rounded background with a 37 dp radius.
        GradientDrawable drawable = GradientDrawableFactory.createBordered(context,
                Color.parseColor("#a6ffd7a8"), 0, 0, DimenUtils.dpToPx(37));
        ViewCompat.setBackground(priceView, drawable);

        thirdIconView = root.findViewById(R.id.third_icon);
        secondIconView = root.findViewById(R.id.second_icon);
        thirdTextView = root.findViewById(R.id.third_text);
        nameIconView = root.findViewById(R.id.name_icon);

        layoutContent = root.findViewById(R.id.layout_content);

        layoutContentLine1 = root.findViewById(R.id.layout_content_line_1);
        layoutContentLine2 = root.findViewById(R.id.layout_content_line_2);
        layoutContentLine3 = root.findViewById(R.id.layout_content_line_3);

        imageLoader = DrawablePulloverFactory.getImageLoader();

        // background
        GradientDrawable background = GradientDrawableFactory.createSolid(context, Color.parseColor("#ccf9ead9"), cornerRadiusLarge);
        ViewCompat.setBackground(root, background);

        root.setOnClickListener(clickListener);

        // Registers the listener given to the constructor, with 1000 as the tick interval
        // argument.
        countDownView.setCountDownListener(1000, countDownListener);

        refresh();
    }

    @Override
    protected void updateForeground() {
        super.updateForeground();
        // The stub may not be inflated yet, in which case there is no view to dim.
        if (null == view) {
            return;
        }
        Context context = view.getContext();
        // Day mode sets a null foreground, which also clears an overlay left from an earlier
        // night-mode call.
        GradientDrawable foreground = SettingContent.getInstance().isDayMode() ? null :
                GradientDrawableFactory.createSolid(context, Color.parseColor("#66000000"), cornerRadiusLarge);
        view.setForeground(foreground);
    }


    @Override
    protected void bindData(View content, ChargeItem_3707 item) {
        if (null == content) {
            return;
        }

        Context context = content.getContext();

        // Price text comes from LocalPriceHelper using the item's title, itemId and code.
        String currency = LocalPriceHelper.INSTANCE.getPriceText(item.title, item.itemId, item.code);
        priceView.setText(currency);

        int detailColor = Color.parseColor("#666666");
        int iconSize = Utils.dipToPx(12);
        int marginTop = Utils.dipToPx(3);
        // lineRow2
        secondTextView.setTextColor(detailColor);
        ViewUtils.instance.setMarginTop(secondTextView, marginTop);
        ViewUtils.instance.setLayoutSize(secondIconView, iconSize, iconSize);

        // lineRow3
        thirdTextView.setTextColor(detailColor);
        ViewUtils.instance.setMarginTop(thirdTextView, marginTop);
        ViewUtils.instance.setLayoutSize(thirdIconView, iconSize, iconSize);

        // All three rows are hidden first, so a rebind with fewer lines leaves no stale row
        // visible.
        ViewUtils.instance.setVisible(layoutContentLine1, false);
        ViewUtils.instance.setVisible(layoutContentLine2, false);
        ViewUtils.instance.setVisible(layoutContentLine3, false);

        boolean detailValid = !TextUtils.INSTANCE.isEmptyOrZero(item.detail);
        boolean extValid = !TextUtils.INSTANCE.isEmptyOrZero(item.extStr);
        boolean freeCardValid = !TextUtils.INSTANCE.isEmptyOrZero(item.freeCardStr);

        // Builds at most three entries in a fixed order: detail, ext, free card. Without detail,
        // the free card moves up to the first slot. For example, with detail empty and free card
        // and ext set, the order is [freeCard, ext]; with all three set it is [detail, ext,
        // freeCard].
        boolean isDetailFirst = false;
        List<Pair<CharSequence, Integer>> groupText = new ArrayList<>();
        if (detailValid) {
            isDetailFirst = true;
            groupText.add(new Pair<>(item.detail, R.drawable.icon_chapter_pay_coin));
        } else if (freeCardValid) {
            groupText.add(new Pair<>(item.freeCardStr, R.drawable.icon_free_card_charge));
        }
        if (extValid) {
            groupText.add(new Pair<>(item.extStr, R.drawable.icon_chapter_pay_gift));
        }
        if (freeCardValid && isDetailFirst) {
            groupText.add(new Pair<>(item.freeCardStr, R.drawable.icon_free_card_charge));
        }

        // True only for exactly one entry. With zero entries it is false, and no row is shown.
        boolean isSingleLine = groupText.size() == 1;

        List<View> lineRows = new ArrayList<>();
        lineRows.add(layoutContentLine1);
        lineRows.add(layoutContentLine2);
        lineRows.add(layoutContentLine3);

        List<Pair<TextView, ImageView>> textAndIcons = new ArrayList<>();
        textAndIcons.add(new Pair<>(nameTextView, nameIconView));
        textAndIcons.add(new Pair<>(secondTextView, secondIconView));
        textAndIcons.add(new Pair<>(thirdTextView, thirdIconView));

        // Entry i fills row i. groupText never exceeds three entries, so the three-element lists
        // are always in range.
        for (int i = 0; i < groupText.size(); i++) {
            Pair<CharSequence, Integer> iter = groupText.get(i);
            View lineRow = lineRows.get(i);
            Pair<TextView, ImageView> currentTextAndIcon = textAndIcons.get(i);

            // Only the first line goes through SpanHelper.applySpanStyleToIntegers, with styleType
            // 1 and relative size 1.5.
            if(i == 0) {// 第一行
                SpanHelper.SpanStyle spanStyle = new SpanHelper.SpanStyle();
                spanStyle.styleType = 1;
                spanStyle.relativeSize = 1.5f;
                currentTextAndIcon.getFirst().setText(SpanHelper.applySpanStyleToIntegers(iter.getFirst(), spanStyle));
            }else {
                currentTextAndIcon.getFirst().setText(iter.getFirst());
            }

            currentTextAndIcon.getSecond().setImageResource(iter.getSecond());

            ViewUtils.instance.setVisible(lineRow, true);
        }

        ViewUtils.instance.setVisible(nameIconView, isSingleLine);

        // extra corner
        String tip = item.tipStr;
        // Uses Android's isEmpty, so only a null or empty tip counts as absent, unlike the
        // isEmptyOrZero checks above.
        boolean tipValid = !android.text.TextUtils.isEmpty(tip);

        // count down
        ActiveExposeHelper.bindCountDown(item, countDownView);
        boolean countDownValid = countDownView.getVisibility() == View.VISIBLE;

        // special corner
        String cornerMark = item.cornerMark;
        // The corner mark is dropped whenever the countdown is visible, because both occupy the
        // same spot.
        boolean specialCornerValid = !android.text.TextUtils.isEmpty(cornerMark) && !countDownValid;

        // group corner
        groupCornerView.setVisibility(tipValid || countDownValid || specialCornerValid ? View.VISIBLE : View.GONE);

        extraCornerView.setVisibility(tipValid ? View.VISIBLE : View.GONE);
        specialCornerView.setVisibility(specialCornerValid ? View.VISIBLE : View.GONE);

        // Radii are listed clockwise from top-left as x,y pairs. The tip's top-left corner is
        // square when a countdown or corner mark is shown beside it, so the pieces join without a
        // gap.
        if (tipValid) {
            boolean cornerRadiusReset = countDownValid || specialCornerValid;
            extraCornerView.setText(tip);
            int backgroundColor = Color.parseColor("#ffdaac");
            float[] cornerRadii = new float[]{// 顺时针
                    cornerRadiusReset ? 0 : cornerRadiusLarge, cornerRadiusReset ? 0 : cornerRadiusLarge,//左上
                    cornerRadiusSmall, cornerRadiusSmall,// 右上
                    cornerRadiusMedium, cornerRadiusMedium,// 右下
                    0, 0,// 左下
            };
            GradientDrawable drawable = GradientDrawableFactory.createSolidRadii(context, backgroundColor, cornerRadii);
            ViewCompat.setBackground(extraCornerView, drawable);
        }

        // With a tip visible, the countdown's right corners are square and the tip supplies the
        // rounding. Example with both visible: countdown radii are {7dp,7dp,0,0,0,0,0,0} and tip
        // radii are {0,0,1dp,1dp,5dp,5dp,0,0}. A countdown alone instead takes the small top-right
        // and medium bottom-right radii.
        if (countDownValid) {
            int countDownBackgroundColor = Color.parseColor("#ffe6c7");
            float[] cornerRadii = new float[]{// 顺时针
                    cornerRadiusLarge, cornerRadiusLarge,//左上
                    tipValid ? (0) : cornerRadiusSmall, tipValid ? 0 : cornerRadiusSmall,// 右上
                    tipValid ? 0 : cornerRadiusMedium, tipValid ? 0 : cornerRadiusMedium,// 右下
                    0, 0,// 左下
            };
            GradientDrawable drawable = GradientDrawableFactory.createSolidRadii(context, countDownBackgroundColor,
                    cornerRadii);
            ViewCompat.setBackground(countDownView, drawable);
        }

        // Same corner rule as the countdown, but filled with a left-to-right gradient of two
        // colours.
        if (specialCornerValid) {
            specialCornerView.setText(item.cornerMark);

            int[] colors = new int[]{Color.parseColor("#fddba1"), Color.parseColor("#fdd694")};
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            float[] cornerRadii = new float[]{// 顺时针
                    cornerRadiusLarge, cornerRadiusLarge,//左上
                    tipValid ? (0) : cornerRadiusSmall, tipValid ? 0 : cornerRadiusSmall,// 右上
                    tipValid ? 0 : cornerRadiusMedium, tipValid ? 0 : cornerRadiusMedium,// 右下
                    0, 0,// 左下
            };
            GradientDrawable drawable = GradientDrawableFactory.createGradientRadii(context, colors, orientation, cornerRadii);
            ViewCompat.setBackground(specialCornerView, drawable);
        }

        // 根据角标是否可见调整marginTop
        marginTop = Utils.dipToPx(ViewUtils.instance.isVisible(groupCornerView) ? 5 : 19);
        ViewUtils.instance.setMarginTop(layoutContent, marginTop);

        // Stores the bound item on the content view under style_click_wrap_data, so code that
        // holds only the view can read the item back.
        content.setTag(R.id.style_click_wrap_data, item);
    }

    /**
     * Returns 0 before the views are bound. The cast to int truncates the left time.
     */
    public int getCountdownLeftTime() {
        return countDownView == null ? 0 : (int) countDownView.getLeftTime();
    }

    private CountdownView.CountDownListener<CustomCountDowView> countDownListener;

    private final View.OnClickListener clickListener;

    /**
     * Main constructor; the listeners are stored here and attached later in bindViews.
     */
    public ChapterEndChargeCoinViewHolder(ViewStub viewStub, Invalidate invalidate, View.OnClickListener listener, CountdownView.CountDownListener<CustomCountDowView> countDownListener) {
        super(viewStub);

        this.invalidate = invalidate;

        this.clickListener = listener;
        this.countDownListener = countDownListener;

        // Converted once here so that bindData reuses the pixel values on every bind.
        this.cornerRadiusSmall = DimenUtils.dpToPx(1);
        this.cornerRadiusMedium = DimenUtils.dpToPx(5);
        this.cornerRadiusLarge = DimenUtils.dpToPx(7);
    }

}
