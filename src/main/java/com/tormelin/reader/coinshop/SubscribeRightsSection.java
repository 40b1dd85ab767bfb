/*
 * Shows the subscription rights as a grid, and switches to a standalone rounded style when the
 * same response carries no mixing area. onViewCreated builds the adapter and a grid of up to four
 * columns. onBindData chooses the style from mixingArea, passes it to the adapter and sets the
 * column count from the number of rights. Both isDataValid and onBindData require a non-empty
 * rights list.
 */
package com.tormelin.reader.coinshop;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.beandata.pay.Response_3733;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.reader.adapter.SubscribeShopRightAdapter;

import reader.changdu.com.reader.databinding.LayoutSubscribeShopRightsBinding;

public class SubscribeRightsSection extends AsyncLoadResult<Response_3733> {
    /**
     * The upper bound on columns. Fewer rights shrink the grid.
     */
    private static final int SPAN_COUNT = 4;
    private final int pageType;
    private SubscribeShopRightAdapter rightsAdapter;
    private LayoutSubscribeShopRightsBinding binding;
    private GridLayoutManager gridManager;

    public SubscribeRightsSection(AsyncViewStub asyncViewStub, int pageType) {
        super(asyncViewStub);
        this.pageType = pageType;
    }

    /**
     * The decorative image is hidden unless the special style is on. Page types 1 and 2 use one
     * image and all other types use another.
     */
    private void applySpecialBackground(boolean special) {
        if (!special) {
            binding.rightsSpecialBackground.setVisibility(View.GONE);
            return;
        }

        binding.rightsSpecialBackground.setImageResource(getSpecialBackgroundRes(pageType));
        binding.rightsSpecialBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Special mode gives the root a rounded-top background and shows the header and both gap
     * views. Otherwise all of these are hidden and the background is cleared.
     */
    private void applySpecialStyle(boolean special) {
        int visible = special ? View.VISIBLE : View.GONE;
        View root = binding.getRoot();
        root.setBackground(special ? createSpecialBackground(root.getContext()) : null);
        binding.rightsSpecialHeader.setVisibility(visible);
        binding.rightsSpecialHeaderGap.setVisibility(visible);
        binding.rightsSpecialBottomGap.setVisibility(visible);
        applySpecialBackground(special);
    }

    /**
     * 24dp on the first four radius entries and 0 on the last four. A new drawable is built on
     * every special bind.
     */
    private GradientDrawable createSpecialBackground(@NonNull Context context) {
        int radius = DensityUtils.dpToPx(24f);
        GradientDrawable drawable = DrawableUtils.getGradientDrawable(context, ContextCompat.getColor(context, 2131100960), 0);
        float roundRadius = radius;
        drawable.setCornerRadii(DrawableUtils.resolveRadii(new float[]{
                roundRadius, roundRadius, roundRadius, roundRadius, 0, 0, 0, 0
        }));
        return drawable;
    }

    private int getSpecialBackgroundRes(int pageType) {
        if (pageType == 1 || pageType == 2) {
            return 2131232172;
        }

        return 2131232171;
    }

    @Override
    protected boolean isDataValid(Response_3733 data) {
        return data != null && data.rights != null && !data.rights.isEmpty();
    }

    @Override
    protected void onViewCreated(@NonNull View itemView) {
        binding = LayoutSubscribeShopRightsBinding.bind(itemView);
        rightsAdapter = new SubscribeShopRightAdapter(itemView.getContext());
        gridManager = new GridLayoutManager(itemView.getContext(), SPAN_COUNT, GridLayoutManager.VERTICAL, false);

        binding.rightsList.setLayoutManager(gridManager);
        binding.rightsList.setAdapter(rightsAdapter);

        int hGap = DensityUtils.dpToPx(13f);
        // 13dp side gaps with half that as the vertical gap.
        binding.rightsList.addItemDecoration(new SimpleHGapItemDecorator(hGap, hGap / 2, hGap));
        binding.rightsList.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onBindData(View itemView, Response_3733 data) {
        if (binding == null || data == null || data.rights == null || data.rights.isEmpty()) {
            return;
        }

        // Special whenever the recharge area is null or empty, so the rights block takes over the
        // rounded header look.
        boolean special = data.mixingArea == null || data.mixingArea.isEmpty();
        applySpecialStyle(special);

        rightsAdapter.setRights(data.rights, special);
        // Columns follow the number of rights, clamped to the range 1 to 4. Example: 2 rights give
        // 2 columns, and 7 rights give 4 columns over two rows.
        gridManager.setSpanCount(Math.max(1, Math.min(SPAN_COUNT, data.rights.size())));
    }
}
