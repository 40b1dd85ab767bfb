/*
 * Binds an ad-free list header into a view that is inflated asynchronously. onViewInflated creates
 * the binding, the localized subtitle and the click handler. bindView then shows or hides the root
 * and rearranges its constraints according to hasAdFreeNum. When hasAdFreeNum is false, a click
 * opens a popup showing the header's adFreeTip. bindView has no effect until onViewInflated has
 * set binding.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.AdFreeListHeaderVo;
import com.tormelin.commonlib.common.ArrowMessagePopupWindow;
import com.tormelin.commonlib.common.PopupWindowHelper;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.frame.FrameConst;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.StoreHeaderWatchAdLayoutBinding;

public class BookStoreHeaderWatchAdHolder extends AsyncViewStubHolder<AdFreeListHeaderVo> {
    StoreHeaderWatchAdLayoutBinding binding;
    private AdFreeListHeaderVo headerData;

    public BookStoreHeaderWatchAdHolder(AsyncViewStub viewStub) {
        super(viewStub);
        enableAutoAttach();
    }

    @Override
    protected void bindView(View view, AdFreeListHeaderVo data) {
        // Data arriving before inflation has finished is dropped here and is not stored in
        // headerData.
        if (binding == null) {
            return;
        }
        // Null data hides the whole header but keeps the last headerData, so the click handler can
        // still read it.
        if (data == null) {
            binding.getRoot().setVisibility(View.GONE);
            return;
        }
        headerData = data;
        binding.getRoot().setVisibility(View.VISIBLE);

        boolean state = data.hasAdFreeNum;
        // The selected state lets the root's drawable reflect whether an ad-free count is
        // available.
        binding.getRoot().setSelected(state);

        // The constraints are cloned from the current layout before being edited, so the other
        // constraints are kept when applyTo runs.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.getRoot());
        // With a count, the title stretches to the parent's right edge and the ask icon is hidden.
        // Without one, the right constraint is cleared and the icon is shown.
        if (state) {
            constraintSet.connect(binding.watchAdTitle.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.setVisibility(binding.watchAdAsk.getId(), View.GONE);
        } else {
            constraintSet.clear(binding.watchAdTitle.getId(), ConstraintSet.RIGHT);
            constraintSet.setVisibility(binding.watchAdAsk.getId(), View.VISIBLE);
        }
        constraintSet.applyTo(binding.getRoot());
    }

    @Override
    protected void onViewInflated(@NonNull View view) {
        binding = StoreHeaderWatchAdLayoutBinding.bind(view);
        // The "free" label is upper-cased with the app's resolved locale, not the default locale,
        // so case rules follow the app language.
        binding.watchAdSubTitle.setText(ResourceExtractor.getString2(R.string.free).toUpperCase(LanguageUtils.resolveLocale(FrameConst.appContext)));
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tooltip opens only when data has been bound and no ad-free count is
                // available.
                if (headerData != null && !headerData.hasAdFreeNum) {
                    PopupWindowHelper.showPopupAt(v, 0, 0, 0, true, new PopupWindowHelper.PopWindowCreator<PopupWindow>() {
                        @Override
                        public PopupWindow create(@NonNull Context context) {
                            return new ArrowMessagePopupWindow(context, headerData.adFreeTip);
                        }

                        @Override
                        public void onShown(PopupWindow popupWindow) {
                        }
                    });
                }
                // The click is tracked whether or not the popup opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
