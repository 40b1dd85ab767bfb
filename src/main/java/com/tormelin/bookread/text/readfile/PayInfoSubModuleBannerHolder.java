/*
 * Shows one subscription module as a tappable banner image that is loaded asynchronously on each
 * bind. A weak reference and a per-bind token keep late results from touching a recycled or
 * collected holder, or one whose banner view ActivityChecker reports destroyed. Taps and shows go
 * to the item callback, and in night mode, when day mode is honoured, the banner gets a dark
 * rounded overlay.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import callback.ItemListener;

import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.frame.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import imagecallback.BitmapLoadCallback;
import ui.image.ImageLoaderHolder;

import java.lang.ref.WeakReference;

public class PayInfoSubModuleBannerHolder extends PayInfoSubModuleAdapter.PayInfoSubModuleHolder implements View.OnClickListener {
    ImageView bannerView;
    /**
     * Replaced on every bind; load callbacks compare against it by identity.
     */
    private Object bindToken;

    public PayInfoSubModuleBannerHolder(View itemView, ChapterPayCallbacks.ViewUpdateListener viewUpdateListener, boolean dayModeWork, ItemListener<SubscribeModule, PayInfoSubModuleAdapter.PayInfoSubModuleHolder> callBack) {
        super(itemView, viewUpdateListener, dayModeWork, callBack);
        bannerView = (ImageView) findView(R.id.banner);
        bannerView.setOnClickListener(this);
        // Called here so the overlay matches the current mode before any bind.
        applyDayMode();
    }


    /**
     * After the image changes, viewUpdateListener.onContentChanged is called.
     */
    private void showBitmap(Bitmap bitmap) {
        if (bannerView != null) {
            bannerView.setImageBitmap(bitmap);
            if (viewUpdateListener != null) {
                viewUpdateListener.onContentChanged();
            }
        }
    }

    @Override
    public void onBindData(SubscribeModule data, int position) {
        // The load callback holds the holder only weakly, so a pending load does not keep it
        // alive.
        final WeakReference<PayInfoSubModuleBannerHolder> holderRef = new WeakReference<PayInfoSubModuleBannerHolder>(this);
        // Results from a load started for an earlier binding are dropped.
        final Object token = new Object();
        bindToken = token;
        // When the module has no banner, an empty string is passed as the URL.
        ImageLoaderHolder.getImageLoader().getBitmap(itemView.getContext(), data.banner == null ? "" : data.banner.img, new BitmapLoadCallback() {
            @Override
            public void onFailed() {
                PayInfoSubModuleBannerHolder holder = holderRef.get();
                // The result is ignored if the holder was collected, has been rebound, or
                // ActivityChecker reports the banner view destroyed.
                if (holder == null || holder.bindToken != token || ActivityChecker.isDestroyed(holder.bannerView)) {
                    return;
                }
                // On failure the image is cleared, not left showing an earlier banner.
                holder.showBitmap(null);
            }

            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                PayInfoSubModuleBannerHolder holder = holderRef.get();
                if (holder == null || holder.bindToken != token || ActivityChecker.isDestroyed(holder.bannerView)) {
                    return;
                }
                holder.showBitmap(bitmap);
            }
        });
    }

    @Override
    public void onShow() {
        // Reports the impression only when an item callback was supplied.
        if (holderCallback != null)
            holderCallback.onItemShow(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // When isClickAllowed rejects the click, the callback is skipped but the click is still
        // tracked.
        if (!DensityUtils.isClickAllowed(v.getId(), 800)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (holderCallback != null)
            holderCallback.onItemClick(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void applyDayMode() {
        if (itemView != null) {
            Context context = itemView.getContext();
            // Without dayModeWork the foreground is never changed here.
            if (dayModeWork) {
                boolean systemDayMode = ReadSettings.getInstance().isDayMode();
                // Day mode clears the foreground. Night mode lays a black rounded rectangle at 40%
                // alpha with 8dp corners over the banner.
                bannerView.setForeground(
                        systemDayMode
                                ?
                                null
                                :
                                DrawableUtils.createRoundRectDrawable(
                                        context,
                                        ColorUtils.applyAlpha(0xFF000000, .4f),
                                        DimenUtil.dpToPx(8.0F)
                                )
                );
            }
        }
    }
}
