/*
 * Shows one floating image badge at the bottom-right of an activity's content frame and runs the
 * in-app action in the user info's activity URL when it is tapped. attach registers a broadcast
 * receiver and builds the view once. setUserInfo and setEnabled supply the image, the URL and an
 * enabled flag, and each recomputes visibility: the badge shows only when it is enabled and both
 * the image URL and the action URL are non-empty. The badge counts as expanded when its horizontal
 * translation is zero; peekOut slides it half its width to the right, restore slides it back, and
 * tapping a slid badge restores it instead of navigating. The exposed flag limits the exposure
 * analytics event to once per activity URL.
 */
package com.tormelin.reader.suspension;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.DensityUrl;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.MainActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class SuspensionHelper {
    private String activityImg;

    private String activityUrl;

    /**
     * The same receiver instance is registered by attach and unregistered by release, and it calls
     * peekOut and restore on the singleton.
     */
    private SuspensionReceiver receiver = new SuspensionReceiver();

    public interface IClick {
        void onClick(String action);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, and
     * class initialization is thread-safe.
     */
    private static class SingletonHolder {
        static SuspensionHelper INSTANCE = new SuspensionHelper();
    }

    private IClick clickListener;

    private SuspensionHelper() {

    }

    public static SuspensionHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setClickListener(IClick clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Null until createView runs and again after release, so most methods return early when it is
     * null.
     */
    private ImageView floatView;

    private UserInfoData userInfo;

    private boolean enabled = true;

    /**
     * Set once the exposure event has been sent for the current activity URL; setUserInfo clears
     * it when that URL changes.
     */
    boolean exposed = false;

    /**
     * The badge is a fixed 85 dp wide and wraps its height, using adjustViewBounds. It sits 70 dp
     * above the bottom of the content frame.
     */
    private void createView(Activity activity, ViewGroup container) {
        ImageView imageView = new ImageView(activity);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.bottomMargin = DimenUtils.dpToPx(70.0F);

        // This replaces the MATCH_PARENT width given to the constructor.
        layoutParams.width = DimenUtils.dpToPx(85.0F);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams);

        imageView.setAdjustViewBounds(true);

        DrawablePulloverFactory.createDrawablePullover().pullForImageView(DensityUrl.appendDefaultDensity(activityImg), imageView);

        container.addView(imageView);
        this.floatView = imageView;
        // Runs after floatView is assigned so the visibility call acts on the new view and can
        // fire the first exposure event.
        updateVisibility(enabled && hasContent());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When the badge is fully on screen, a tap opens the action. When it is slid
                // aside, the first tap only brings it back.
                if (isExpanded()) {
                    ImageView floatView = SuspensionHelper.this.floatView;
                    if (floatView == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    Context srcContext = floatView.getContext();
                    // The activity is taken from the view's context because the helper keeps no
                    // activity reference. Navigation happens only when that activity is a
                    // MainActivity.
                    Activity activity = AndroidCompatUtils.getActivity(srcContext);
                    if (activity instanceof MainActivity) {
                        jumpToAction((MainActivity) activity, activityUrl);
                    }
                } else {
                    restore();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void refreshImage() {
        if (floatView == null) {
            return;
        }
        String activityImgFull = DensityUrl.appendDefaultDensity(activityImg);
        DrawablePulloverFactory.createDrawablePullover().pullForImageView(activityImgFull, floatView);
        // Same test as hasContent, computed inline from the already-built image URL.
        boolean hasContent = !TextUtils.isEmpty(activityImgFull) && !TextUtils.isEmpty(activityUrl);

        updateVisibility(enabled && hasContent);
    }

    private boolean hasContent() {
        return !TextUtils.isEmpty(DensityUrl.appendDefaultDensity(activityImg)) && !TextUtils.isEmpty(activityUrl);
    }

    /**
     * Parses the action URL, merges the tracking-position JSON with a "source" key taken from the
     * activity, writes it back as the TrackPosition parameter, rebuilds the URL and passes it to
     * executeNdAction.
     */
    private void jumpToAction(MainActivity mainActivity, String actionUrl) {
        if (Utils.isActivityInvalid(mainActivity)) {
            return;
        }

        // The element event is sent with the exposure flag false before parsing, so it is recorded
        // even when the URL cannot be parsed.
        trackExpose(false);

        NdAction.Entity entity = NdAction.Entity.parse(actionUrl);
        if (entity == null) {
            return;
        }

        Map map = JSON.parseObject(entity.getTrackPosition(), Map.class);
        // If no map can be parsed from the track position, an empty map is used so the source key
        // can still be added.
        if (map == null) {
            map = new HashMap();
        }
        // If getTrackSource fails, the error is logged and the URL is still built without the
        // source key.
        try {
            map.put("source", mainActivity.getTrackSource());
        } catch (Exception e) {
            Log.printStackTrace(e);
        }


        entity.putParam("TrackPosition", JSON.toJSONString(map));

        String url = entity.buildUrl(true);
        mainActivity.executeNdAction(url);

    }

    /**
     * The analytics payload comes from userInfo.activitySensorsData, so nothing is sent before
     * user info arrives.
     */
    private void trackExpose(boolean expose) {
        if (userInfo == null) {
            return;
        }

        AnalyticsHelper.trackElementExposure(floatView, null, 0, null, userInfo.activitySensorsData, SaConst.ELEMENT_100391.id, expose);
    }

    private void updateVisibility(boolean show) {
        if (floatView != null) {
            floatView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        // Exposure fires only when the badge is shown and exposed is false. If userInfo is still
        // null, it waits for a later call.
        if (show) {
            if (!exposed && userInfo != null) {
                exposed = true;
                trackExpose(true);
            }
        }
    }

    /**
     * Throwable is caught because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered. floatView is nulled before that call, so the view state is
     * cleared even if it throws.
     */
    public void release() {
        try {
            if (floatView != null && floatView.getParent() != null)
                ((ViewGroup) floatView.getParent()).removeView(floatView);

            floatView = null;
            ApplicationReader.instance.unregisterReceiver(receiver);
        } catch (Throwable e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * Slides the view half its width off the edge.
     */
    public void peekOut() {
        if (floatView == null) {
            return;
        }
        int width = floatView.getMeasuredWidth();
        float translationX = floatView.getTranslationX();
        // The animation runs only after layout has measured the view and only from the resting
        // position. For example, a width of 240 px animates translationX from 0 to 120.
        if (width > 0) {
            if (translationX == 0) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(floatView, "translationX", translationX, translationX + width / 2.0f);
                animator.setDuration(200);
                animator.start();
            }
        }
    }


    /**
     * Expects the content root to be a FrameLayout, because createView uses FrameLayout gravity
     * params. The receiver is registered before the check for an existing view.
     */
    public void attach(Activity activity) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);

        if (!(contentView instanceof FrameLayout)) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(SuspensionReceiver.ACTION);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which matches the
        // package-scoped intents SuspensionReceiver sends.
        ContextCompat.registerReceiver(
                ApplicationReader.instance,
                receiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
        );

        if (this.floatView != null) {
            return;
        }

        createView(activity, contentView);
    }

    /**
     * False when no view exists, so a tap path or caller sees "not expanded" before attach.
     */
    public boolean isExpanded() {
        if (this.floatView == null) {
            return false;
        }
        return this.floatView.getTranslationX() == 0;
    }

    public void setUserInfo(UserInfoData userInfo) {
        // A null argument is ignored, and the previous image, URL and user info are kept.
        if (userInfo == null) {
            return;
        }

        // Example: exposed is true for URL "a" and new info carries "b", so exposed becomes false
        // and refreshImage can fire a fresh exposure for "b".
        if (this.exposed && this.activityUrl != null) {
            if (!this.activityUrl.equals(userInfo.activityUrl)) {
                this.exposed = false;
            }
        }

        this.userInfo = userInfo;

        this.activityUrl = userInfo.activityUrl;
        this.activityImg = userInfo.activityImg;

        refreshImage();
    }

    /**
     * Teen mode in the current user info forces the badge off whatever the caller passes. Without
     * user info, the argument is used as given.
     */
    public void setEnabled(boolean enabled) {
        if (this.userInfo != null) {
            if (this.userInfo.isEnableTeenMode()) {
                enabled = false;
            }
        }

        this.enabled = enabled;
        updateVisibility(enabled && hasContent());
    }

    /**
     * Reverses peekOut: it animates any positive translation back to 0 over 200 ms, and only once
     * the view has a measured width.
     */
    public void restore() {
        if (this.floatView == null) {
            return;
        }
        int width = this.floatView.getMeasuredWidth();
        float translationX = this.floatView.getTranslationX();
        if (width > 0) {
            if (translationX > 0) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(this.floatView, "translationX", translationX, 0);
                animator.setDuration(200);
                animator.start();
            }
        }
    }
}
