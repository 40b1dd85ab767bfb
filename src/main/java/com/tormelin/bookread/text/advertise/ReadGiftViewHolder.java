/*
 * Shows a Lottie gift animation on the reading screen, inflated from a ViewStub only when a
 * non-empty action string arrives. The action is kept in the root view's tag and run through the
 * activity on click. refreshAnimation loads the day or night animation and image folder for the
 * current mode. Every animation method does nothing until the view has been inflated.
 */
package com.tormelin.bookread.text.advertise;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.airbnb.lottie.LottieAnimationView;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 礼物动效
 */
public class ReadGiftViewHolder {
    private ViewStub viewStub;
    private BaseActivity activity;
    private String dayAnimationPath = "read_gift_day/data.json";
    private String nightAnimationPath = "read_gift_night/data.json";
    private String dayImagesFolder = "read_gift_day/images";
    private String nightImagesFolder = "read_gift_night/images";
    private String dayCacheSuffix = "_day_cache";
    private String nightCacheSuffix = "_night_cache";

    private View rootView;//嵌入布局的根节点
    private LottieAnimationView giftAnimation;


    public ReadGiftViewHolder(BaseActivity activity, ViewStub viewStub) {
        this.viewStub = viewStub;
        this.activity = activity;
    }

    /**
     * The guard matters because a ViewStub can be inflated only once. Later calls reuse rootView
     * and giftAnimation.
     */
    private void inflateView() {
        if (rootView != null) {
            return;
        }

        rootView = viewStub.inflate();
        giftAnimation = rootView.findViewById(R.id.day_gift);
        rootView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The tag is read at click time, so the action from the latest setNdAction call is
                // the one run.
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof String) {
                    if (activity != null) {
                        activity.executeNdAction((String) tag);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The animation for the current mode is loaded right after inflation but not started.
        refreshAnimation();
    }

    public void setNdAction(String ndAction) {
        try {
            // An empty action neither inflates the view nor clears a stored action, so an earlier
            // action stays in place.
            if (!TextUtils.isEmpty(ndAction)) {
                inflateView();
                rootView.setTag(R.id.style_click_wrap_data, ndAction);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    public void refreshAnimation() {
        if (rootView == null) {
            return;
        }

        boolean day = SettingContent.getInstance().isDayMode();
        // Cancelling and resetting progress before switching assets makes a day/night change
        // restart from the first frame. The image folder is set before the animation so its images
        // resolve from the matching folder.
        giftAnimation.cancelAnimation();

        giftAnimation.setProgress(0);
        giftAnimation.setImageAssetsFolder(day ? dayImagesFolder : nightImagesFolder);
        giftAnimation.setAnimation(day ? dayAnimationPath : nightAnimationPath);
    }

    public void pauseAnimation() {
        if (rootView == null) {
            return;
        }
        giftAnimation.pauseAnimation();
    }

    public void reportExpose() {
        if (rootView == null) {
            return;
        }
        String ndAction = (String) rootView.getTag(R.id.style_click_wrap_data);
        if (!StringUtil.isNullOrEmpty(ndAction)) {
            NdAction.reportSaExpose(ndAction);
        }
        // The animation resumes from where pauseAnimation left it, and resumes even when no action
        // is stored.
        giftAnimation.resumeAnimation();
    }

    /**
     * Each play reloads the composition for the current mode. Before inflation refreshAnimation
     * returns early and giftAnimation is null, so nothing plays.
     */
    public void playAnimation() {
        refreshAnimation();
        if (giftAnimation != null) {
            giftAnimation.playAnimation();
        }
    }

}
