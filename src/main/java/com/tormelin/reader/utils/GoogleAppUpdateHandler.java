/*
 * Drives in-app updates through the Play Core update API. checkUpdate asks the server (request
 * 1036) at most once a day unless the build is in debug mode. When the returned updateMethod is
 * not 1, requestUpdateInfo asks Play for update info and passes it through a weak reference to
 * handleUpdateInfo. That method logs availability, then either shows the install banner, if the
 * update is already downloaded, or starts an immediate or flexible update flow. A flexible flow
 * registers this object as the install listener, so onStateUpdate shows the banner when the
 * download finishes. The static updateDownloaded flag is shared by all instances.
 * resumeInstallCheck reads it to re-add the banner on another activity, and release and
 * resetUpdateFlag clear it. The host activity must forward onActivityResult and call release.
 */
package com.tormelin.reader.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.common.view.ViewHelper;
import com.tormelin.common.ActivityManager;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.net.response.Response_1036;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.jaygoo.widget.Utils;
import com.jr.cdxs.stories.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class GoogleAppUpdateHandler implements InstallStateUpdatedListener {

    /**
     * Preference key holding the last day the server check succeeded, as yyyy-MM-dd text.
     */
    public static final String UPDATE_CHECK_DAY_KEY = "GOOGLE_UPDATE_CHECK_DAY";
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_UPDATE = 668;
    /**
     * Fixed id given to the banner view so it can be found again, which prevents adding it twice
     * and lets removeBanner and isBannerAbsent locate it.
     */
    public final static int VIEW_ID_UPDATE_BANNER = 654311;
    /**
     * Static, so it outlives a handler instance. It is set when Play reports DOWNLOADED or the
     * update flow returns RESULT_OK, and cleared by release or resetUpdateFlag.
     */
    private static boolean updateDownloaded;

    /**
     * Set to null by release, after which onActivityResult does nothing.
     */
    private Activity activity;
    AppUpdateManager appUpdateManager;

    public GoogleAppUpdateHandler(Activity activity) {
        this.activity = activity;
        // Built from the application context, so the manager does not keep a reference to the
        // activity.
        appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());
    }


    /**
     * Finds the banner's views and styles the update button and the rounded background.
     */
    public static class AppUpdateViewHolder implements DownUpPopupWindow.ViewHolder {
        public TextView title;
        public TextView updateButton;
        public View background;

        @Override
        public void bindView(View root) {
            title = root.findViewById(androidx.media.R.id.title);
            updateButton = root.findViewById(R.id.btn_update);
            background = root.findViewById(R.id.bg);
            int radius = Utils.dp2px(ApplicationReader.instance, 11);
            ViewHelper.styleTextView(updateButton, true, Utils.dp2px(ApplicationReader.instance, 22));
            background.setBackground(GradientDrawableFactory.createSolid(root.getContext(),
                    Color.parseColor("#f727262c"), Utils.dp2px(ApplicationReader.instance, 10)));
        }
    }

    private void requestUpdateInfo(int updateMethod) {
        // The success callback captures only a weak reference, so a pending Play task does not
        // keep this handler, or the activity it holds, alive.
        WeakReference<GoogleAppUpdateHandler> reference = new WeakReference<>(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(result -> dispatchUpdateInfo(reference, updateMethod, result));
        // Failures are ignored, so no flow is started and no banner is shown.
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }


    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo, int updateMethod) {
        // Which update types Play allows for this update; this decides the flow type below.
        boolean immediate = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
        boolean flexible = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
        try {
            JSONObject object = new JSONObject();
            // Logs an exposure event whose Availability is 1 when either type is allowed and 0
            // otherwise. Analytics errors are swallowed so they never stop the update logic.
            object.put("position", 70040001);
            object.put("Availability", (immediate || flexible) ? 1 : 0);
            AnalyticsSa.reportExposureByTrackJson(object.toString(), null);
        } catch (Throwable e) {

        }

        // Continues only when an update is available, or a developer-triggered update is already
        // in progress, and at least one update type is allowed.
        if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                && (immediate || flexible)) {
            // An update that is already downloaded skips the flow; only the install banner is
            // needed.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                updateDownloaded = true;
                showInstallBanner();
            } else {
                // 服务端要求强制更新且允许时，或不允许灵活更新时走立即更新，否则走灵活更新
                int immediateOrFlow = (updateMethod == 2 && immediate) || !flexible ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            activity,
                            AppUpdateOptions.newBuilder(immediateOrFlow)
                                    .build(),
                            REQUEST_CODE_UPDATE
                    );
                    // The listener is registered only for flexible updates, so onStateUpdate's
                    // DOWNLOADED case follows the background download of a flexible update.
                    if (immediateOrFlow == AppUpdateType.FLEXIBLE) {
                        appUpdateManager.registerListener(this);
                    }
                } catch (IntentSender.SendIntentException e) {
                    // A failed intent only prints the trace; no retry or banner follows.
                    e.printStackTrace();
                }
            }


        }

    }

    /**
     * Returns true only for a top-level activity whose content root exists and does not yet hold
     * the banner. A child activity or a missing root counts as not absent, so resumeInstallCheck
     * backs off.
     */
    private static boolean isBannerAbsent(Activity activity) {
        if (activity.getParent() != null) {
            return false;
        }
        FrameLayout contentRoot = activity.findViewById(android.R.id.content);
        if (contentRoot == null) {
            return false;
        }
        return contentRoot.findViewById(VIEW_ID_UPDATE_BANNER) == null;
    }


    private static void dispatchUpdateInfo
            (WeakReference<GoogleAppUpdateHandler> reference, int updateMethod, AppUpdateInfo appUpdateInfo) {
        // If the handler has already been collected, the update info is dropped.
        GoogleAppUpdateHandler handler = reference.get();
        if (handler != null) {
            handler.handleUpdateInfo(appUpdateInfo, updateMethod);
        }
    }


    private static void showBannerIfDownloaded(WeakReference<Activity> reference, AppUpdateInfo appUpdateInfo) {
        // Play's current status is checked again because the static flag may be out of date.
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            Activity activity = reference.get();
            if (activity == null) {
                return;
            }
            showBannerOn(activity);
        }
    }

    /**
     * A child activity is skipped because showInstallBanner places the banner on the parent's
     * content root.
     */
    public static void removeBanner(Activity activity) {
        if (activity.getParent() != null) {
            return;
        }
        FrameLayout contentRoot = activity.findViewById(android.R.id.content);
        if (contentRoot == null) {
            return;
        }
        View updateBanner = contentRoot.findViewById(VIEW_ID_UPDATE_BANNER);
        if (updateBanner != null) {
            // The banner is removed from whatever view group holds it, not only the content root.
            if (updateBanner.getParent() instanceof ViewGroup) {
                ((ViewGroup) updateBanner.getParent()).removeView(updateBanner);
            }
        }
    }

    public static void resumeInstallCheck(Activity activity) {
        // Both checks must pass before Play is queried: a banner can be added here, and a download
        // was recorded earlier.
        if (!isBannerAbsent(activity)) {
            return;
        }
        if (!updateDownloaded) {
            return;
        }
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        // A new manager is built from the application instance because this static method has no
        // handler to use.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(ApplicationReader.instance);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            showBannerIfDownloaded(weakReference, appUpdateInfo);
        });
    }


    private void showInstallBanner() {
        // A missing, destroyed or finishing top activity gets no banner.
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing() ) {
            return;
        }
        if (activity.getParent() != null) {
            // A child activity is swapped for its parent because showBannerOn refuses child
            // activities.
            activity = activity.getParent();
        }
        showBannerOn(activity);
    }

    public static void showBannerOn(Activity activity) {
        // Any of four checks ends the call without a banner: a child activity,
        // FrameLibConst.initialized being true, no content root, or a banner already present. The
        // last check keeps each activity to one banner.
        if (activity.getParent() != null) {
            return;
        }
        if (FrameLibConst.initialized) {
            return;
        }
        FrameLayout contentRoot = activity.findViewById(android.R.id.content);
        if (contentRoot == null) {
            return;
        }
        if (contentRoot.findViewById(VIEW_ID_UPDATE_BANNER) != null) {
            return;
        }
        // Full width with wrapped height and bottom gravity, so the banner sits as a bar along the
        // bottom of the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM;
        // Captured by the click listener so it can remove the banner from this root.
        FrameLayout contentFinal = contentRoot;
        // Inflated without a parent; the layout params are supplied when it is added below.
        View bannerView = LayoutInflater.from(activity).inflate(R.layout.layout_update_google, null);
        bannerView.setId(VIEW_ID_UPDATE_BANNER);
        AppUpdateViewHolder appUpdateViewHolder = new AppUpdateViewHolder();
        appUpdateViewHolder.bindView(bannerView);
        // A click logs the install event, removes the banner, and asks Play to install the
        // downloaded update.
        appUpdateViewHolder.updateButton.setOnClickListener(v -> {
            try {
                JSONObject object = new JSONObject();
                object.put("position", 70040003);
                object.put("Installation", 1);
                AnalyticsSa.reportClickPosition(object.toString());
            } catch (Throwable e) {
            }
            contentFinal.removeView(bannerView);
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(ApplicationReader.instance);
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });
        contentRoot.addView(bannerView, layoutParams);
    }


    /**
     * The host activity must forward its results here. After release, the activity is null and the
     * call is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_UPDATE) {
            try {
                JSONObject object = new JSONObject();
                object.put("position", 70040002);
                // RESULT_OK is logged as 1, RESULT_CANCELED as 0, and any other code as -1.
                int result = -1;
                if (resultCode == Activity.RESULT_OK) {
                    result = 1;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    result = 0;
                }
                object.put("Result", result);
                AnalyticsSa.reportClickPosition(object.toString());
            } catch (Throwable e) {
            }
            // Only an accepted flow marks the update as downloaded, so resumeInstallCheck will
            // query Play later.
            if (resultCode == Activity.RESULT_OK) {
                updateDownloaded = true;
            }
        }
    }

    public void release() {
        // Clears the shared flag for every instance and unregisters the listener, so Play no
        // longer calls back into this object.
        updateDownloaded = false;
        this.activity = null;
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
        }
    }

    @Override
    public void onStateUpdate(@NonNull InstallState state) {
        switch (state.installStatus()) {
            case InstallStatus.DOWNLOADING:
                long bytesDownloaded = state.bytesDownloaded();
                long totalBytesToDownload = state.totalBytesToDownload();
                break;
            case InstallStatus.DOWNLOADED:
                // A finished flexible download shows the install banner on the current top
                // activity.
                showInstallBanner();
                break;
            default:
                break;
        }
    }


    public void checkUpdate() {
        // Today's date in the default time zone, as text compared with the stored value; a match
        // with the stored day skips the request.
        String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        String lastCheck = SpFactory.getDefault().getString(UPDATE_CHECK_DAY_KEY, null);
        // 每天只检查一次，调试模式除外
        if (todayStr.equals(lastCheck) && !TestConfig.getInstance().isDebug()) {
            return;
        }
        // A signed URL for server request 1036, whose response carries updateMethod.
        String url = new UrlCreator().buildSignedUrl(1036);
        WeakReference<GoogleAppUpdateHandler> reference = new WeakReference<>(this);
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_1036.class).requestCode(1036).url(url).forceRefresh(true)
                .callback(new HttpCallback<BaseData<Response_1036>>() {
                    @Override
                    public void onPulled(BaseData<Response_1036> ndData) {
                        GoogleAppUpdateHandler handler = reference.get();
                        if (handler == null) {
                            return;
                        }
                        if (ndData != null && ndData.StatusCode == BaseData.SUCCESS_CODE) {
                            // The day is stored only after a successful response, so a failed
                            // request is retried on the next call that same day.
                            SpFactory.getDefault().putString(UPDATE_CHECK_DAY_KEY, todayStr);
                            if (ndData.get() == null) {
                                return;
                            }
                            // updateMethod 1 means no Play check. Any other value asks Play, and
                            // handleUpdateInfo treats 2 as a request for the immediate flow.
                            if (ndData.get().updateMethod != 1) {
                                handler.requestUpdateInfo(ndData.get().updateMethod);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        TestConfig config = TestConfig.getInstance();
                        // Only debug builds fall back to a Play check on network errors. Method 0
                        // gives the flexible flow where Play allows it.
                        if (config.isDebug()) {
                            GoogleAppUpdateHandler handler = reference.get();
                            if (handler == null) {
                                return;
                            }
                            handler.requestUpdateInfo(0);
                        }
                    }
                }).request();
    }

    public static void resetUpdateFlag() {
        updateDownloaded = false;
    }
}
