/*
 * Handles click and exposure events for coin bundle rows shown by a PayCoinBundleAdapter. Both
 * paths take the holder's RechargeMixingAreaVo and resolve analytics parameters from its group
 * type and display style. A click goes to the ClickHandler together with those parameters. Then,
 * if the bundle is not already selected, the adapter given through setAdapter selects it and
 * refreshes every row. An exposure is reported through ExposureReporter with the holder's report
 * source and position and the parameters' name.
 */
package com.tormelin.reader.coinshop;

import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.beandata.shop.RechargeGroupVo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.pay.shop.PayCoinBundleData;

public final class CoinBundleItemAdapter implements callback.ItemCallback< RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder> {
    private final ClickHandler clickHandler;
    private PayCoinBundleAdapter adapter;

    public CoinBundleItemAdapter(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void onItemClick(PayCoinBundleAdapter.BundleHolder viewHolder) {
        // Clicks with no holder or no bound data are ignored.
        if (viewHolder != null && viewHolder.getData() != null) {
            RechargeMixingAreaVo data = viewHolder.getData();
           AnalyticsConstants.AnalyticsParams params = resolveParams(data);
            // The handler is optional; selection still updates without one.
            if (clickHandler != null) {
                this.clickHandler.onBundleClick(viewHolder, data, params);
            }
            // The adapter stays null until setAdapter is called. An already selected bundle skips
            // the full refresh.
            if (adapter != null && !adapter.isSelected(data)) {
                adapter.setSelectItem(data);
                // A full refresh redraws both the newly selected row and the previously selected
                // one.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemExpose(PayCoinBundleAdapter.BundleHolder viewHolder) {
        if (viewHolder != null && viewHolder.getData() != null){
            RechargeMixingAreaVo data = viewHolder.getData();
            AnalyticsConstants.AnalyticsParams params = resolveParams(data);
            // An empty string is sent when no parameters were resolved.
            ExposureReporter.reportExposure(viewHolder.getReportSource(), null,viewHolder.getReportPosition(), data.getRechargeSensorsData(), params == null? "" : params.name,true);
        }
    }

    // Picks the analytics parameters from the bundle's group type and display style
    private AnalyticsConstants.AnalyticsParams resolveParams(RechargeMixingAreaVo bundle) {
        // Examples: type 1 with style 4 gives RECHARGE_MIXED_STYLE45, type 1 with style 2 gives
        // RECHARGE_MIXED, and type 3 falls through to RECHARGE_NORMAL. Bundles that are not
        // PayCoinBundleData, or that have no group, also end up at RECHARGE_NORMAL.
        if (bundle instanceof PayCoinBundleData) {
            RechargeGroupVo bundleConfig = ((PayCoinBundleData) bundle).getRechargeGroup();
            if (bundleConfig != null) {
                if (bundleConfig.type == 0) {
                    return AnalyticsConstants.RECHARGE_NORMAL;
                }
                if (bundleConfig.type == 1) {
                    switch (bundle.style) {
                        case 3:
                            return AnalyticsConstants.RECHARGE_MIXED_STYLE3;
                        case 4:
                            return AnalyticsConstants.RECHARGE_MIXED_STYLE45;
                        case 5:
                            return AnalyticsConstants.RECHARGE_MIXED_STYLE45;
                        default:
                            return AnalyticsConstants.RECHARGE_MIXED;
                    }
                }
                if (bundleConfig.type == 2) {
                    return AnalyticsConstants.RECHARGE_GROUP_TYPE2;
                }
            }
        }
        return AnalyticsConstants.RECHARGE_NORMAL;
    }

    public void setAdapter(PayCoinBundleAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Called before the adapter's selection changes, with the holder, its bundle and the resolved
     * parameters.
     */
    public interface ClickHandler {
        void onBundleClick(PayCoinBundleAdapter.BundleHolder holder,
                           RechargeMixingAreaVo bundle,
                           AnalyticsConstants.AnalyticsParams params);
    }
}
