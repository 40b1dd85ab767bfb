/*
 * A process-wide singleton floating image pinned to the bottom-end corner of an activity's content
 * FrameLayout. attach registers a broadcast receiver and adds the image once, and removeIcon takes
 * both away. updateUserInfo supplies the image and target URLs. The image is visible only when
 * both URLs are non-empty and showing is requested; teen mode forces showing off. Tapping it runs
 * the target action when its translationX is zero, and otherwise slides it back. animateHideToEdge
 * slides it half out of view. An exposure event is sent the first time it becomes visible for a
 * given target.
 */
package com.tormelin.reader.suspension;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.ImageUrlUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.LayoutDirectionUtils;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.MainActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormelin.ActivityUtils;
import ui.image.ImageLoaderHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 导流浮窗
 */
public class SuspensionIcon {

    public interface ActionUrlListener {
        /**
         * 点击回调
         *
         * @param url 行动链接
         */
        void onActionUrl(@Nullable String url);
    }

    /**
     * This is null whenever no icon is attached, so every method that touches it checks for null
     * first.
     */
    private ImageView icon;
    /**
     * The same receiver instance is registered on the application context in attach and
     * unregistered in removeIcon.
     */
    private SuspensionReceiver receiver = new SuspensionReceiver();

    private String targetUrl;
    private String imageUrl;

    private UserInfoData userInfo;

    /**
     * This defaults to true, so the icon appears as soon as both URLs are known, unless
     * setShowEnabled(false) is called.
     */
    private boolean showRequested = true;

    @Nullable
    private ActionUrlListener clickListener;

    private SuspensionIcon() {
    }

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and the JVM's
     * class initialization makes that creation thread-safe.
     */
    private static class SuspensionIconHolder {
        static SuspensionIcon INSTANCE = new SuspensionIcon();
    }

    public static SuspensionIcon getInstance() {
        return SuspensionIconHolder.INSTANCE;
    }

    private void addIconToContent(Activity act, ViewGroup content) {
        ImageView img = new ImageView(act);

        // The width is overridden to 85dp just below; adjustViewBounds lets the wrap_content
        // height follow the image's aspect ratio.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // END follows the layout direction, so in right-to-left layouts the icon sits at the
        // bottom-left.
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.bottomMargin = DensityUtils.dpToPx(70f);
        params.width = DensityUtils.dpToPx(85f);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setLayoutParams(params);
        img.setAdjustViewBounds(true);
        ImageLoaderHolder.getImageLoader().pullForImageView(ImageUrlUtils.getImageUrl(imageUrl), img);

        content.addView(img);

        icon = img;
        // Visibility is set only after icon is assigned, because setIconVisible would otherwise do
        // nothing and skip the first exposure.
        setIconVisible(showRequested && !TextUtils.isEmpty(ImageUrlUtils.getImageUrl(imageUrl)) && !TextUtils.isEmpty(targetUrl));

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isAtEdge()) {
                    View icon = SuspensionIcon.getIcon(SuspensionIcon.this);
                    if (icon == null) {
                        // The click is still reported to the tracking helper on this early return.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    Activity act = ActivityUtils.getActivity(icon.getContext());
                    // The action runs only when the icon's context resolves to MainActivity; any
                    // other activity ignores the tap.
                    if (act instanceof MainActivity) {
                        handleClickAction(SuspensionIcon.this, (MainActivity) act, SuspensionIcon.getTargetUrl(SuspensionIcon.this));
                    }
                } else {
                    animateBackToEdge();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void removeIcon() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a second call is logged instead of crashing.
        try {
            if (icon != null && icon.getParent() != null) {
                ((ViewGroup) icon.getParent()).removeView(icon);
            }
            icon = null;
            ApplicationReader.appContext.unregisterReceiver(receiver);
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }

    /**
     * 隐藏
     */
    public void animateHideToEdge() {
        if (icon == null) {
            return;
        }

        // The measured width is 0 before layout, and a non-zero translation means the icon is
        // already shifted, so repeated calls don't push it further.
        int width = icon.getMeasuredWidth();
        float start = icon.getTranslationX();

        if (width <= 0 || start != 0) {
            return;
        }

        // Example: width 170px gives dx = 85px in left-to-right layouts and -85px in right-to-left
        // layouts, so half the icon moves past the screen edge.
        float dx = (LayoutDirectionUtils.isRtl() ? -width : width) / 2f;

        ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "translationX", start, dx);
        animator.setDuration(200);
        animator.start();
    }

    public void attach(Activity act) {
        View content = act.findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            IntentFilter filter = new IntentFilter(SuspensionReceiver.ACTION);
            // Not exported, so only broadcasts from inside this app reach the receiver.
            ContextCompat.registerReceiver(ApplicationReader.appContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            // The icon is added only once; a later attach with an existing icon only registers the
            // receiver.
            if (icon == null) {
                addIconToContent(act, (ViewGroup) content);
            }
        }
    }

    private static ImageView getIcon(SuspensionIcon suspensionIcon) {
        return suspensionIcon.icon;
    }

    private static String getTargetUrl(SuspensionIcon suspensionIcon) {
        return suspensionIcon.targetUrl;
    }

    public boolean isAtEdge() {
        return icon != null && icon.getTranslationX() == 0;
    }

    private void refreshIcon() {
        if (icon != null) {
            String url = ImageUrlUtils.getImageUrl(imageUrl);
            ImageLoaderHolder.getImageLoader().pullForImageView(url, icon);

            // Both URLs must be non-empty, or the icon stays hidden even when showing is
            // requested.
            boolean canAdded = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(targetUrl);
            setIconVisible(showRequested && canAdded);
        }
    }

    public void updateUserInfo(UserInfoData info) {
        if (info == null) {
            return;
        }

        // A new target URL clears the exposure flag, so the next time the icon becomes visible it
        // is reported again. Nothing is reset when the previous target was null.
        if (exposed && targetUrl != null && !targetUrl.equals(info.activityUrl)) {
            exposed = false;
        }

        this.userInfo = info;
        this.targetUrl = info.activityUrl;
        this.imageUrl = info.activityImg;

        refreshIcon();
    }

    public void setClickListener(@Nullable ActionUrlListener iClick) {
        this.clickListener = iClick;
    }

    private static void handleClickAction(SuspensionIcon suspensionIcon, MainActivity act, String targetUrl) {
        suspensionIcon.executeAction(act, targetUrl);
    }

    private void executeAction(MainActivity act, String targetUrl) {
        if (ActivityChecker.isInvalid(act)) {
            return;
        }

        // This reports with isExposed false, the path taken on a tap, whereas setIconVisible
        // reports with true.
        trackExpose(false);

        NdActionUtils.NdActionData vo = NdActionUtils.NdActionData.parse(targetUrl);
        if (vo != null) {
            // The TrackPosition parameter is parsed as a JSON map, or an empty map if it is
            // absent. "source" is added, and the map is written back. Example: {"pos":1} becomes
            // {"pos":1,"source":<track source>}.
            Map<String, Object> map = JSON.parseObject(vo.getTrackPosition(), Map.class);
            if (map == null) {
                map = new HashMap<>();
            }
            try {
                map.put("source", act.getTrackSource());
            } catch (Exception e) {
                LogUtils.logError(e);
            }

            vo.setParam("TrackPosition", JSON.toJSONString(map));

            // The rebuilt URL, carrying the updated TrackPosition, is handed to MainActivity to
            // execute.
            act.executeNdAction(vo.buildUrl(true));
        }
    }

    /**
     * This is set on the first visible state that has user info, and is cleared only when
     * updateUserInfo receives a different target URL.
     */
    boolean exposed = false;

    private void trackExpose(boolean isExposed) {
        UserInfoData info = this.userInfo;
        // Without user info there is no tracking payload, so nothing is reported.
        if (info == null) {
            return;
        }
        ExposureReporter.trackExposure(icon, null, 0, null, info.activitySensorsData, AnalyticsConstants.Suspension.ELEMENT, isExposed);
    }

    private void setIconVisible(boolean visible) {
        if (icon != null) {
            icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        // Hiding the icon does not clear the flag, so toggling visibility does not report the
        // exposure again.
        if (visible && !exposed && userInfo != null) {
            exposed = true;
            trackExpose(true);
        }
    }

    /**
     * 显示
     */
    public void animateBackToEdge() {
        if (icon == null) {
            return;
        }

        int width = icon.getMeasuredWidth();
        float start = icon.getTranslationX();

        // Only a translation toward the edge counts: positive in left-to-right layouts, negative
        // in right-to-left. Example: at 85px in a left-to-right layout, the icon animates over
        // 200ms back to 0; at 0 nothing happens.
        boolean atEdge = LayoutDirectionUtils.isRtl() ? (start < 0) : (start > 0);
        if (width <= 0 || !atEdge) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "translationX", start, 0f);
        animator.setDuration(200);
        animator.start();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 显示状态的控制
    ///////////////////////////////////////////////////////////////////////////

    // 是否请求了显示 icon
    public void setShowEnabled(boolean showEnabled) {
        // Teen mode overrides the request, so showRequested stays false until called again without
        // teen mode.
        if (this.userInfo != null && this.userInfo.isEnableTeenMode()) {
            showEnabled = false;
        }

        this.showRequested = showEnabled;
        setIconVisible(showEnabled && !TextUtils.isEmpty(ImageUrlUtils.getImageUrl(imageUrl)) && !TextUtils.isEmpty(targetUrl));
    }
}
