/*
 * A linear strip with one inflated child per BuyBonusVo. bindView takes the item's title, with an
 * empty string for a null item. decorateTitle then appends a small tinted icon as an image span at
 * the end of the text. If the title is empty, or the span cannot be built, the plain title is
 * shown instead.
 */
package com.tormelin.reader.subscribe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.beandata.pay.BuyBonusLocalizedVo;
import com.tormelin.beandata.pay.BuyBonusVo;
import com.tormelin.commonlib.view.SpanFactory;
import com.tormelin.frame.DimenUtils;
import com.tormelin.frameutil.StringFormatUtils;
import com.tormelin.frameutil.DrawableUtils;
import com.tormelin.pay.PayItemNames;
import com.tormelin.widgets.CompoundIconDrawable;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.BundleScrollViewItemLayoutBinding;

public class BundleScrollView extends LinearScrollView<BuyBonusVo> {

    public BundleScrollView(Context context) {
        this(context, null);
    }

    public BundleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BundleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView(BuyBonusVo data, View view) {
        // Binding is recreated from the child view on every call; the child view comes from
        // getChildLayout.
        BundleScrollViewItemLayoutBinding binding = BundleScrollViewItemLayoutBinding.bind(view);
        String title = getTitleText(data);
        binding.bundleScrollText.setText(decorateTitle(binding.bundleScrollText, title));
    }

    @Override
    protected int getChildLayout() {
        return R.layout.bundle_scroll_view_item_layout;
    }

    private static CharSequence decorateTitle(View view, CharSequence title) {
        // No icon is added to empty text, so an empty title stays empty rather than showing a lone
        // icon.
        if (view == null || TextUtils.isEmpty(title)) {
            return title;
        }

        CompoundIconDrawable subscriptIcon = new CompoundIconDrawable(view.getContext(), DrawableUtils.getTintedDrawable(DrawableUtils.getColor(2131100938), 2131232806));
        // An image span draws its drawable at its bounds, so the icon is fixed at a 7dp square.
        subscriptIcon.setBounds(0, 0, DimenUtils.dpToPx(7.0f), DimenUtils.dpToPx(7.0f));

        // Position title.length() places the icon after the last character; for a 5-character
        // title it goes at index 5.
        CharSequence localTitle = SpanFactory.insertImageSpan(title, title.length(), subscriptIcon, false, true, false);
        // A null result from the span factory falls back to the undecorated title.
        if (localTitle == null) {
            return title;
        }

        return localTitle;
    }

    private static String getTitleText(BuyBonusVo data) {
        // A null item yields "", which decorateTitle returns unchanged.
        if (data == null) {
            return "";
        }

        return data.title;
    }

    private static String localizeTitle(BuyBonusLocalizedVo vo, String title) {
        if (vo == null || TextUtils.isEmpty(title)) {
            return null;
        }

        String itemName = PayItemNames.getItemName(vo.itemId);
        if (TextUtils.isEmpty(itemName)) {
            return null;
        }

        return StringFormatUtils.format(title, itemName);
    }


}
