/*
 * Shows a centered, non-focusable popup holding one advertisement image and a close button.
 * show(data) reports exposure, then decodes the image from the file named by
 * AdvertiseQueue.getImageCachePath on a worker thread. It hands the result to the main thread,
 * which either sets the image or dismisses the popup. Tapping the image turns the entry's href
 * into an action, adds the current track source to its TrackPosition JSON and runs the action
 * through the hosting BaseActivity. Dismissal clears the image and recycles the decoded bitmap.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.pop.Response_40034;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.CenterPopupWindow;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.MainActivity;
import com.jr.cdxs.stories.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class AdvertisePop extends CenterPopupWindow<AdvertisePop.Holder> {

    /**
     * Written by the decode worker and read by the task posted to the main thread; recycled and
     * cleared on dismissal.
     */
    Bitmap bitmap = null;

    private Activity activity ;
    private Response_40034.PopInfo popInfo;

    /**
     * Track source taken from MainActivity and reported as "source" in tracking JSON; it stays 0
     * for other hosts.
     */
    private int trackSource = 0;

    public AdvertisePop(Activity activity) {
        super(activity);
        this.activity =activity;
        if(activity instanceof MainActivity){
            trackSource = ((MainActivity)activity).getTrackSource();
        }

        getViewHolder().closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getViewHolder().image.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Activity activity = AndroidCompatUtils.getActivity(v);
                // Re-reads the track source at tap time, so the reported value is the current one
                // rather than the value from construction.
                if(activity instanceof MainActivity){
                    trackSource = ((MainActivity) AdvertisePop.this.activity).getTrackSource();
                }
                if (activity instanceof BaseActivity) {
                    if (popInfo != null) {
                        NdAction.Entity entity = NdAction.Entity.parse(popInfo.href);
                        if (entity != null) {
                            // TrackPosition holds JSON. The source is merged into it and written
                            // back, so the action's URL carries the updated tracking data. A
                            // failed put is logged, and the map is still written back.
                            Map<String, Object> map = JSON.parseObject(entity.getTrackPosition(), Map.class);
                            if (map != null) {
                                try {
                                    map.put("source", trackSource);
                                } catch (Exception e) {
                                    Log.printException(e);
                                }

                                entity.putParam("TrackPosition", JSON.toJSONString(map));
                            }

                            String action = entity.buildUrl(true);

                            ((BaseActivity) AdvertisePop.this.activity).executeNdAction(action);
                            // Reports the click; show makes the same call with true for the
                            // exposure.
                            AnalyticsHelper.trackOperationPosition(activity, null, 0, null, popInfo.sensorsData, SaConst.ELEMENT_100390.id, false);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected boolean isFocusablePopup() {
        return false;
    }


    @Override
    protected void onPopupDismissed() {
        // Clears the image before recycling so the view no longer references the bitmap, because
        // Android cannot draw a recycled bitmap.
        if(getViewHolder() != null)
            getViewHolder().image.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        // Drops the base window's context reference before the base dismissal runs.
        context = null;

        super.onPopupDismissed();
    }

    /**
     * AdvertiseQueue calls show() before this, so any dismiss here closes a visible window. An
     * href that fails to parse closes the popup before anything is reported.
     */
    public void show(final Response_40034.PopInfo data) {
        popInfo = data;

        ArrayList<String> hrefList = new ArrayList<>();
        hrefList.add(data.href);
        // 关联埋点
        NdAction.Entity hrefEntity = null;
        try {
            hrefEntity = NdAction.Entity.parse(data.href);
        } catch (Exception e) {
            dismiss();
            return;
        }
        // With a TrackPosition parameter, exposure is reported with that JSON plus the current
        // source; otherwise it falls back to a fixed exposure id.
        if(hrefEntity != null && !TextUtils.isEmpty(hrefEntity.getParam("TrackPosition"))){
            String trackPos = hrefEntity.getParam("TrackPosition");
            if(getContentView().getContext() instanceof MainActivity){
                trackSource = ((MainActivity) getContentView().getContext()).getTrackSource();
            }
            Map<String, Object> map = JSON.parseObject(trackPos, Map.class);
            map.put("source", trackSource);
            AnalyticsSa.reportExposureByTrackJson(JSON.toJSONString(map), hrefList);
        }else {
            AnalyticsSa.reportExposure(70010000L, hrefList);
        }
        AnalyticsHelper.trackOperationPosition(activity, null, 0, null, data.sensorsData,SaConst.ELEMENT_100390.id, true);

        final String imagePath = AdvertiseQueue.getImageCachePath(data);

        // No cached image means nothing to show, so the popup closes without fetching anything.
        if (!new File(imagePath).exists()) {
            dismiss();
            return;
        }
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A failed decode leaves bitmap null, which the main-thread task treats as a
                // reason to dismiss.
                try {
                    bitmap = BitmapFactory.decodeFile(imagePath);
                } catch (Exception e) {

                }
                // View changes must run on the main thread, so the result is posted there;
                // exceptions from dismiss or setImageBitmap are logged, not thrown.
                ApplicationReader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            try {
                                dismiss();
                            } catch (Exception e) {
                                Log.printException(e);
                            }
                        } else {
                            try {
                                getViewHolder().image.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                Log.printException(e);
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    protected Holder createViewHolder() {
        return new Holder();
    }

    @Override
    protected View createContentView(Context context) {
        // Inflated without a parent, so the layout_ attributes on the layout's root view are not
        // applied.
        return LayoutInflater.from(context).inflate(R.layout.advertise_pop_layout, null);
    }

    /**
     * The constructor sets its click listeners through getViewHolder, so these views must already
     * be bound by the base window at that point.
     */
    public static class Holder implements AbsPopupWindow.ViewHolder {
        ImageView image;

        ImageView closeButton;

        @Override
        public void bindViews(View root) {
            image = (ImageView) root.findViewById(R.id.img);
            closeButton = (ImageView) root.findViewById(com.fenberen.pay.base.R.id.close);
        }
    }


}
