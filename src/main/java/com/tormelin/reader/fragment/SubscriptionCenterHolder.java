/*
 * Shows a subscription card with a title, a subtitle line, a GO button and a row of benefits,
 * inflated through AsyncLoadResult from an AsyncViewStub. initViews builds the backgrounds, sets
 * up the subtitle view and the benefit grid, and sends clicks on both the root and the button to
 * onGoClick; bindData then fills these views from an Action_1201.SubscriptionCenter. The exposed
 * flag records whether exposure has been reported; bindData clears it whenever a different data
 * object arrives. checkExposure reports from onShow, after layout and on calls from the page. A
 * click reports to ExposureTracker and hands the data to the listener only when the data carries a
 * URL.
 */
package com.tormelin.reader.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.analytics.ExposureTracker;
import com.tormelin.beandata.user.Action_1201;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.reader.adapter.SubscriptionBenefitAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import reader.changdu.com.reader.databinding.LayoutMySubscriptionCenterBinding;

public class SubscriptionCenterHolder extends AsyncLoadResult<Action_1201.SubscriptionCenter> {
    /**
     * Button text used when the data has no goText.
     */
    private static final String DEFAULT_GO_TEXT = "GO";

    /**
     * Receives the whole data object when a card with a URL is clicked.
     */
    public interface SubscriptionClickListener {
        void onClick(Action_1201.SubscriptionCenter data);
    }

    private final SubscriptionClickListener clickListener;
    private LayoutMySubscriptionCenterBinding binding;
    private GridLayoutManager layoutManager;
    private SubscriptionBenefitAdapter benefitAdapter;
    private Action_1201.SubscriptionCenter centerData;
    /**
     * True once the tracker has accepted an exposure for the current data object.
     */
    private boolean exposed;

    public SubscriptionCenterHolder(AsyncViewStub asyncViewStub, SubscriptionClickListener clickListener) {
        super(asyncViewStub);
        this.clickListener = clickListener;
    }

    @Override
    protected boolean checkData(Action_1201.SubscriptionCenter data) {
        // Data without a title fails the check, even when it has benefits or a URL.
        return data != null && !TextUtils.isEmpty(data.title);
    }

    @Override
    protected void onShow() {
        super.onShow();
        checkExposure();
    }

    /** Also called by the page after a bind and when its scrolling stops. */
    public void checkExposure() {
        // Exposure is reported at most once per data object. A false result from the tracker
        // leaves exposed unset, so the next check tries again.
        if (binding != null && data != null && !exposed) {
            exposed = ExposureTracker.reportExposure(binding.getRoot(), 1, null, null);
        }
    }

    /** The page's check after its bind came before the layout was inflated: check again once it is laid out. */
    @Override
    protected void onLayoutDone() {
        binding.getRoot().post(this::checkExposure);
    }

    @Override
    protected void initViews(@NonNull View view) {
        binding = LayoutMySubscriptionCenterBinding.bind(view);
        applyBackground(view);
        binding.subscriptionCenterGo.setBackground(
                DrawableUtils.createRoundDrawable(
                        view.getContext(),
                        Color.parseColor("#FFD9B9"),
                        DensityUtils.dp2px(16.0F)
                )
        );
        binding.subscriptionCenterSubtitle.setChildWidthRatio(1.0f);
        binding.subscriptionCenterSubtitle.setSpeedTimer(1);
        binding.subscriptionCenterSubtitle.setAnimation(2, 0, 3);
        benefitAdapter = new SubscriptionBenefitAdapter(view.getContext());
        // Starts with one span; bindBenefits sets the span count to the number of benefits on each
        // bind.
        layoutManager = new GridLayoutManager(view.getContext(), 1, GridLayoutManager.VERTICAL, false);
        binding.subscriptionCenterBenefits.setLayoutManager(layoutManager);
        binding.subscriptionCenterBenefits.setAdapter(benefitAdapter);
        binding.subscriptionCenterBenefits.setNestedScrollingEnabled(false);
        // The root and the button share one listener, so a tap anywhere on the card acts like the
        // button; when the URL is empty the button is hidden, but a tap on the root is still
        // tracked.
        View.OnClickListener listener = SubscriptionCenterHolder.this::onGoClick;
        binding.subscriptionCenterRoot.setOnClickListener(listener);
        binding.subscriptionCenterGo.setOnClickListener(listener);
    }

    @Override
    protected void bindData(View content, Action_1201.SubscriptionCenter data) {
        if (binding == null || data == null) {
            return;
        }

        // Compared by reference: rebinding the same object keeps exposed, while a new object, even
        // one with equal contents, resets it so that its exposure is reported again.
        if (centerData != data) {
            centerData = data;
            exposed = false;
        }

        binding.subscriptionCenterTitle.setText(data.title);

        // Null entries and entries with empty text are dropped before deciding whether to show the
        // subtitle.
        List<Action_1201.SubscriptionSubTitle> subtitles = filterSubTitles(data.subTitle);
        boolean hasSubtitles = !subtitles.isEmpty();

        binding.subscriptionCenterSubtitle.setVisibility(hasSubtitles ? View.VISIBLE : View.GONE);
        binding.subscriptionCenterSubtitle.setData(hasSubtitles ? subtitles : Collections.emptyList(), 0);

        // The button is hidden without a URL but still gets its text, which falls back to
        // DEFAULT_GO_TEXT when goText is empty.
        boolean hasUrl = !TextUtils.isEmpty(data.url);
        binding.subscriptionCenterGo.setVisibility(hasUrl ? View.VISIBLE : View.GONE);
        binding.subscriptionCenterGo.setText(TextUtils.isEmpty(data.goText) ? DEFAULT_GO_TEXT : data.goText);

        bindBenefits(data.benefits);
    }

    @SensorsDataInstrumented
    private void onGoClick(View view) {
        // Without a URL the tap is only tracked: no click is reported and the listener is not
        // called.
        if (data == null || TextUtils.isEmpty(data.url)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The click is reported before the listener runs.
        ExposureTracker.reportClick(binding.getRoot(), 1, null, null);
        if (clickListener != null) {
            clickListener.onClick(data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void applyBackground(View view) {
        int radius = DensityUtils.dp2px(16.0F);
        // The base layer is a left-to-right gradient between two colors, rounded with the 16dp
        // radius.
        GradientDrawable backgroundGradient = DrawableUtils.createGradientDrawable(
                view.getContext(),
                new int[]{
                        Color.parseColor("#54150D"),
                        Color.parseColor("#45100C")
                },
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0,
                radius
        );
        // A radial glow drawn over the base, centered at 78% of its width and 45% of its height,
        // with a 155dp radius.
        GradientDrawable glow = new GradientDrawable();
        glow.setShape(GradientDrawable.RECTANGLE);
        glow.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        glow.setGradientRadius(DensityUtils.dp2px(155.0F));
        glow.setGradientCenter(0.78f, 0.45f);
        glow.setColors(new int[]{
                Color.parseColor("#4DC76645"),
                Color.parseColor("#1FA24C2E"),
                Color.parseColor("#005E180F")
        });
        LayerDrawable layered = new LayerDrawable(new Drawable[]{backgroundGradient, glow});
        // Only layer 1 is inset: it starts 110dp from the left edge, and the negative insets
        // extend it 20dp above, 40dp to the right of and 20dp below the card, so the glow layer
        // reaches past those three edges.
        layered.setLayerInset(1, DensityUtils.dp2px(110.0F), -DensityUtils.dp2px(20.0F), -DensityUtils.dp2px(40.0F), -DensityUtils.dp2px(20.0F));
        binding.getRoot().setBackground(layered);
    }

    private void bindBenefits(List<Action_1201.SubscriptionBenefit> benefits) {
        boolean hasBenefits = benefits != null && !benefits.isEmpty();
        binding.subscriptionCenterBenefits.setVisibility(hasBenefits ? View.VISIBLE : View.GONE);
        // One column per benefit keeps them all on a single row: three benefits give a span count
        // of 3, while with none the grid is hidden and the count falls back to 1.
        int spanCount = hasBenefits ? Math.max(1, benefits.size()) : 1;
        layoutManager.setSpanCount(spanCount);
        // The adapter gets its own copy of the list, so later changes to the data's list do not
        // reach it.
        benefitAdapter.setItems(hasBenefits ? new ArrayList<>(benefits) : Collections.emptyList());
    }

    private static List<Action_1201.SubscriptionSubTitle> filterSubTitles(List<Action_1201.SubscriptionSubTitle> source) {
        // Null or empty input returns an empty list, never null, so the caller can call isEmpty
        // directly.
        if (source == null || source.isEmpty()) {
            return Collections.emptyList();
        }

        List<Action_1201.SubscriptionSubTitle> result = new ArrayList<>();
        for (Action_1201.SubscriptionSubTitle item : source) {
            if (item != null && !TextUtils.isEmpty(item.text)) {
                result.add(item);
            }
        }
        return result;
    }
}
