/*
 * Runs the launch screen, which ends by starting MainActivity and finishing itself; a privacy
 * consent, a gender picker and a splash ad can each hold it up first. Most routes out go through
 * proceedToNext, which either opens the gender picker or reposts the single toMainRunnable with a
 * new delay, so the latest delay decides when the jump happens. Ad data from SplashViewModel
 * drives loadSplashAds, which cancels the pending jump while an ad loads. The ad is then shown as
 * a full-screen result, or the flow falls back on error or moves on at once. The hasPaused flag is
 * shared by the lifecycle callbacks and the ad's close callback.
 */
package com.tormelin.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.Observer;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.AdvertiseInfo;
import com.tormelin.advertise.AdvertiseListener;
import com.tormelin.advertise.AdvertiseResult;
import com.tormelin.advertise.RewardVediolAdvertiseListener;
import com.tormelin.advertise.AdvertiseRewardResult;
import com.tormelin.advertise.app.AdvertiseTypeConverter;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.response.Response_20002_Admob;
import com.tormelin.bookread.setting.color.TypefaceHelper;
import com.tormelin.common.PayResultHelper;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.CommonSettings;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.reader.dialog.DialogHelper;
import com.tormelin.reader.dialog.PrivacyAlertDialog;
import com.tormelin.reader.net.json.Response_1035;
import com.tormelin.reader.viewmodel.SplashViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActSplashLayoutBinding;

/**
 * 开屏广告
 */
public class SplashActivity extends BaseViewModelActivity<ActSplashLayoutBinding> {

    /** 男 */
    public static final int GENDER_MALE = 1;
    /** 女 */
    public static final int GENDER_FEMALE = 2;
    /** 未设置 */
    public static final int GENDER_UNSET = -1;

    /**
     * Elapsed-realtime mark taken in initView once the privacy check lets the splash run;
     * jumpAfterAdError measures from it.
     */
    private Long startTime;

    /**
     * Posted and cleared through removeWork and delayWork; running it opens MainActivity and
     * closes the splash.
     */
    Runnable toMainRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Wait in ms for the first jump posted in initView and for the jump taken when no ad units
     * arrive.
     */
    private long splashDelay = 2000L;
    /**
     * Goes true on each onResume and false on onPause, and onAdClose also sets it. Whichever of ad
     * close or the activity coming back happens second triggers proceedToNext(0).
     */
    private boolean hasPaused = false;

    /**
     * Only a full-screen (AdvertiseRewardResult) result is shown; any other result type is released and the splash moves on.
     */
    private void showRewardVideoAd(Response_1035 data,Bundle bundle, AdvertiseResult advertiseResult){
        if (advertiseResult instanceof AdvertiseRewardResult) {
            AdvertiseRewardResult rewardVideoAdvertise = (AdvertiseRewardResult) advertiseResult;
            // The error callback holds the splash only weakly and skips the jump if it has already
            // been collected.
            final WeakReference<SplashActivity> weakActivity = new WeakReference<>(this);
            rewardVideoAdvertise.showReward(this, bundle, new RewardVediolAdvertiseListener() {
                @Override
                public void onAdReward(AdvertiseInfo advertiseInfo) {

                }

                @Override
                public void onAdLoad(AdvertiseResult result) {
                    RewardVediolAdvertiseListener.super.onAdLoad(result);

                }

                @Override
                public void onADClicked(AdvertiseInfo advertiseInfo) {

                }

                // Trace: the ad covers the activity and onPause sets hasPaused false. If the ad
                // closes first, this sets it true and the next onResume proceeds. If the activity
                // resumed first, onResume left it true and this call proceeds. An ad closed
                // without the activity ever pausing finds it true from the first onResume and
                // proceeds at once.
                @Override
                public void onAdClose(AdvertiseInfo advertiseInfo) {
                    if (hasPaused) {
                        proceedToNext(0);
                    } else hasPaused = true;
                }

                @Override
                public void onAdLoaded(AdvertiseInfo advertiseInfo) {
                    RewardVediolAdvertiseListener.super.onAdLoaded(advertiseInfo);

                }

                @Override
                public void onEvent(String s, Bundle bundle) {
                    RewardVediolAdvertiseListener.super.onEvent(s, bundle);
                }

                @Override
                public void onPayEvent(AdvertiseInfo advertiseInfo) {
                    RewardVediolAdvertiseListener.super.onPayEvent(advertiseInfo);
                }

                @Override
                public void onAdError(AdvertiseError error) {
                    // Reported as "launchAdShow", apart from load failures, which are reported as
                    // "launchAdLoad".
                    Analytics.reportError(error,"launchAdShow",false);
                    SplashActivity activity = weakActivity.get();
                    if (activity != null) {
                        activity.jumpAfterAdError(error);
                    }
                }

                @Override
                public void onAdExposure(AdvertiseInfo advertiseInfo) {

                }
            });
        } else {
            // A loaded result that cannot be shown here is released, and the splash goes on with
            // no delay.
            AdvertiseHelper.release(advertiseResult);
            proceedToNext(0);
        }
    }


    /**
     * Keeps the splash visible for a while after a failed ad. An error 500 ms after startTime
     * waits a full 2000 ms more, not the remaining 1500, while an error at 3000 ms jumps with 0
     * delay. When startTime is not positive the delay stays 0; the error itself is not read.
     */
    private void jumpAfterAdError(AdvertiseError error) {
        long delayDuration = 0;
        if (startTime > 0L) {
            long current = SystemClock.elapsedRealtime();
            delayDuration = current - startTime;
            if (delayDuration < 2000L) {
                delayDuration = 2000L;
            } else delayDuration = 0L;
        }
        proceedToNext(delayDuration);
    }

    private void loadSplashAds(Response_1035 data) {
        // Cancels the pending fallback jump from initView so it cannot fire while the ad loads.
        // The branches below either reschedule it through proceedToNext or leave it to the ad
        // callbacks.
        removeWork(toMainRunnable);
        // Null data or an empty adInfos list skips ads and falls through to the plain splashDelay
        // jump.
        ArrayList<Response_20002_Admob.AdvertiseUnit> advertiseUnits = data == null ? null : data.adInfos;
        if (advertiseUnits != null && !advertiseUnits.isEmpty()) {
            List<AdvertiseHelper.Advertise> list = AdvertiseTypeConverter.fromAdvertiseUnits(data.adInfos);
            Bundle bundle = AdvertiseHelper.createBundle("splashAdLoad");
            final WeakReference<SplashActivity> weakActivity = new WeakReference<>(this);
            AdvertiseHelper.loadAds(list, bundle, new AdvertiseListener<AdvertiseResult>() {
                @Override
                public void onAdLoad(AdvertiseResult advertiseResult) {
                    // A splash that is gone or invalid cannot show the ad, so the loaded result is
                    // released instead of shown.
                    SplashActivity activity = weakActivity.get();
                    if (activity == null || ActivityChecker.isInvalid(activity)) {
                        AdvertiseHelper.release(advertiseResult);
                    } else {
                        activity.showRewardVideoAd(data, bundle, advertiseResult);
                    }
                }

                @Override
                public void onAdError(AdvertiseError error) {
                    Analytics.reportError(error,"launchAdLoad",false);
                    SplashActivity activity = weakActivity.get();
                    if (activity != null) {
                        activity.jumpAfterAdError(error);
                    }
                }

                @Override
                public void onAdLoaded(AdvertiseInfo advertiseInfo) {
                    AdvertiseListener.super.onAdLoaded(advertiseInfo);

                }

                @Override
                public void onEvent(String s, Bundle bundle) {
                    AdvertiseListener.super.onEvent(s, bundle);
                }
            });
        } else proceedToNext(splashDelay);
    }

    /**
     * Dismisses DialogHelper's dialogs first. When gender selection is still needed and
     * reader_gender_not_set is false, the picker takes over and no jump is posted; its buttons
     * post it later. Otherwise the jump is posted after time ms.
     */
    private void proceedToNext(long time) {
        DialogHelper.dismiss(this);
        if (CommonSettings.getInstance().needsGenderSelection() && !ResourceUtils.getBoolean(R.bool.reader_gender_not_set)) {
            showGenderSelection();
            return;
        }
        scheduleJump(time);
    }

    /**
     * Stores GENDER_MALE, GENDER_FEMALE or GENDER_UNSET and jumps with no delay, bypassing
     * proceedToNext so the picker is not opened again.
     */
    private void saveGenderAndProceed(int gender) {
        CommonSettings.getInstance().setGender(gender);
        scheduleJump(0L);
    }

    /**
     * Removing before posting leaves one pending toMainRunnable, so a later call replaces the
     * earlier delay instead of queuing a second launch.
     */
    private void scheduleJump(long delayMillis) {
        removeWork(toMainRunnable);
        delayWork(toMainRunnable, delayMillis);
    }

    private void showGenderSelection() {
        // Returns without inflating anything when a view with id right_side_ranking is already
        // found in the layout.
        View view = findViewById(R.id.right_side_ranking);
        if (view != null) {
            return;
        }

        ViewStub viewStub = findViewById(R.id.splash_ads_viewstub_sex);
        // Inflating swaps the stub for the picker layout, whose three buttons are wired below.
        view = viewStub.inflate();
        PayResultHelper.Builder.from(this).setContentId(R.id.root_view).show();

        view.findViewById(R.id.iv_sen_btn_nan).setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      @SensorsDataInstrumented
                                                                      public void onClick(View v) {
                                                                          // Marks the tapped button selected so it shows the
                                                                          // choice while the jump is posted.
                                                                          v.setSelected(true);
                                                                          saveGenderAndProceed(GENDER_MALE);
                                                                          SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                                      }
                                                                  }
        );
        view.findViewById(R.id.iv_sen_btn_nv).setOnClickListener(new View.OnClickListener() {
                                                                     @Override
                                                                     @SensorsDataInstrumented
                                                                     public void onClick(View v) {
                                                                         v.setSelected(true);
                                                                         saveGenderAndProceed(GENDER_FEMALE);
                                                                         SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                                     }
                                                                 }
        );
        // The third option stores GENDER_UNSET and still lets the splash move on.
        view.findViewById(R.id.left_top_border).setOnClickListener(new View.OnClickListener() {
                                                                       @Override
                                                                       @SensorsDataInstrumented
                                                                       public void onClick(View v) {
                                                                           v.setSelected(true);
                                                                           saveGenderAndProceed(GENDER_UNSET);
                                                                           SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                                       }
                                                                   }
        );

    }


    /**
     * 布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.act_splash_layout;
    }

    /**
     * 处理业务
     */
    @Override
    public void initView() {
        // A launch that only brings an existing task to the front finishes this splash at once
        // instead of running the launch flow again.
        if(0 != (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)){
            finish();
            return;
        }

        // A choice a former launch could not report goes out now. While the privacy consent is
        // open the splash waits; the user's choice lets it go on.
        PrivacyAlertDialog.reportPrivacyChoice(this);
        // When showIfNeeded puts up the dialog, the rest of initView never runs. The dialog's
        // callback reports the choice and proceeds with no delay, without the ad load, skip button
        // or font copy set up below.
        if (PrivacyAlertDialog.showIfNeeded(this, v -> {
            PrivacyAlertDialog.reportPrivacyChoice(this);
            proceedToNext(0);
        })) {
            return;
        }

        startTime = SystemClock.elapsedRealtime();
        // Either opens the picker or posts the jump after splashDelay. The proceedToNext(5000L)
        // call below then reposts the jump at 5000 ms, giving ad data up to five seconds, unless
        // the picker takes over inside it.
        if(CommonSettings.getInstance().needsGenderSelection()) {
            showGenderSelection();
        }
        else scheduleJump(splashDelay);
        proceedToNext(5000L);

        SplashViewModel splashViewModel = getViewModel(SplashViewModel.class);
        splashViewModel.loadData();
        // Each emitted value restarts the ad flow in loadSplashAds; a null value leads to the
        // plain splashDelay jump.
        splashViewModel.getSplashData().observe(this, new Observer<Response_1035>() {
            @Override
            public void onChanged(Response_1035 data) {
                loadSplashAds(data);
            }
        });

        // The timer view also works as a skip button: a tap moves on after 20 ms.
        binding.welcome.etAdvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                proceedToNext(20L);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Copies bundled fonts off the main thread: each listed font not yet downloaded is copied
        // from "font/" plus its name to the path TypefaceHelper gives. A failed copy is logged and
        // the loop goes on with the next font. No font list, or a null one, ends the task.
        KotlinUtils.Companion.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!ActivityChecker.hasFontList()) {
                    return;
                }
                String[] fontNames = ActivityChecker.getFontList();
                if (fontNames == null) {
                    return;
                }
                for (String fontName : fontNames) {
                    if (!TypefaceHelper.isFontDownloaded(fontName)) {
                        String fontPath = TypefaceHelper.getFontPath(fontName);
                        try {
                            ActivityChecker.copyFont("font/" + fontName, fontPath);
                        } catch (Throwable e) {
                            LogUtils.logError(e);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // Applies the slide_out_down exit animation after finishing, so each exit of this splash,
        // the jump to MainActivity included, slides down.
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    protected boolean useCheckNet() {
        return false;
    }

    @Override
    protected boolean handleBackPressed() {
        return true;
    }

    /**
     * 创建viewBinding
     */
    @Override
    protected ActSplashLayoutBinding bindView(View root) {
        return ActSplashLayoutBinding.bind(root);
    }

    @Override
    protected void onPause() {
        // Clearing the flag here means a full-screen ad covering the activity must close and the
        // activity must resume before the splash proceeds.
        hasPaused = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only a resume that follows an ad close proceeds; a plain first resume, or one after an
        // ordinary pause, only sets the flag.
        if (hasPaused)
            proceedToNext(0);
        hasPaused = true;
        super.onResume();
    }
}
