/*
 * Builds and holds the single ad facade the app uses. On the first call, getAdvertiseApi finds
 * AdvertiseApi implementations through ServiceLoader and keeps those whose SDK fits the ad unit
 * type stored in preferences. It wires each one to a shared GDPR listener and wraps them in
 * AdvertiseGroupImpl, which tries them in list order. The consent checker set by setConsentChecker
 * gates both that listener and the group's request methods. setAdUnitType only affects a group
 * built afterwards, because a built group is cached and never reset here.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.cd.ads.AdsControl;
import com.tormelin.commonlib.CommonConfig;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.frame.FrameConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;

public class AdvertiseFactory {

    /**
     * Null until setConsentChecker runs. While it is null, the group's request methods skip the
     * consent check and gdprListener reports no consent.
     */
    static ConsentChecker consentChecker;

    /**
     * Given to every kept implementation. It reads consentChecker on each call, so a checker set
     * later still takes effect.
     */
    private static GdprListener gdprListener = new GdprListener() {
        @Override
        public boolean isConsentGiven() {
            if (consentChecker != null) {
                return consentChecker.isConsentGiven();
            }

            return false;
        }
    };

    /**
     * Composite over the kept implementations in discovery order, skipping null entries. Fan-out
     * methods call every entry. Lookup methods stop at the first entry that returns a non-null
     * view or reward, or a true answer.
     */
    protected static class AdvertiseGroupImpl implements AdvertiseApi {

        List<AdvertiseApi> apis;

        public AdvertiseGroupImpl(List<AdvertiseApi> apis) {
            this.apis = apis;
        }

        @Override
        public void bindView(View view, int position, String viewName) {
            // Exceptions from one implementation are swallowed so the rest still bind.
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        api.bindView(view, position, viewName);
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }
            }

        }

        @Override
        public boolean configAdvertise(ViewGroup container, AdSdkType sdkType, AdType adType, String unitId, Bundle extraData, AdvertiseListener advertiseListener) {
            boolean isCan = false;

            // When a checker is present and consent is withheld, no implementation is asked. When
            // there is no checker, requests go ahead. This method has no try block, so an
            // implementation's exception reaches the caller.
            if (AdvertiseFactory.consentChecker!=null&&!AdvertiseFactory.consentChecker.isConsentGiven()) {
                return false;
            }

            for (AdvertiseApi api : apis) {
                if (api != null) {
                    isCan = api.configAdvertise(container, sdkType, adType, unitId, extraData, advertiseListener);
                    if (isCan) {
                        break;
                    }
                }
            }


            return isCan;
        }


        @Override
        public View getAdView(Context context, int position, String viewName, int adIndex) {
            View view = null;
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        // If an implementation throws, view stays null, because any earlier
                        // non-null result would already have ended the loop.
                        view = api.getAdView(context, position, viewName, adIndex);
                    } catch (Throwable e) {
                        e.getMessage();
                    }

                    if (view != null) {
                        break;
                    }
                }
            }

            return view;
        }

        @Override
        public void init(Context context, AdvertiseEventListener listener) {
            // Called once from getAdvertiseApi. It has no try block, so an exception here leaves
            // the remaining implementations uninitialized and propagates out.
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    api.init(context, listener);
                }
            }
        }

        @Override
        public boolean isSupport(AdSdkType sdkType, AdType adType) {
            // True when any implementation supports the pair. For example, entries answering false
            // and then true stop after the second.
            boolean is = false;
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        is = api.isSupport(sdkType, adType);
                    } catch (Throwable e) {
                        e.getMessage();
                    }

                    if (is) {
                        break;
                    }
                }
            }
            return is;
        }

        @Override
        public void loadFaceBookNativeAd(Context mContext, String unitId, ViewGroup progressBar) {
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        api.loadFaceBookNativeAd(mContext, unitId, progressBar);
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }
            }
        }

        @Override
        public RewardAd loadRewardAd(Context activity, String unitId, AdSdkType sdkType, RewardLoadListener listener, boolean autoPlay) {
            RewardAd reward = null;
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        reward = api.loadRewardAd(activity, unitId, sdkType, listener, autoPlay);
                    } catch (Throwable e) {
                        e.getMessage();
                    }

                    if (reward != null) {
                        break;
                    }
                }
            }

            return reward;
        }

        @Override
        public void registerWebView(WebView webView) {
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        api.registerWebView(webView);
                    } catch (Throwable e) {
                    }
                }
            }
        }

        @Override
        public void requestAd(AdSdkType sdkType, AdType type, String unitId, AdvertiseListener listener) {
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        // Every implementation is called with the same listener.
                        api.requestAd(sdkType, type, unitId, listener);
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }
            }
        }

        @Override
        public <T extends AdvertiseResult> boolean requestAdvertise(Context context, AdSdkType sdkType, AdType adType, String unitId, Bundle extraData, AdvertiseListener<T> advertiseListener) {
            // The first implementation that accepts the request wins, and later ones are not
            // asked.
            boolean isCan = false;

            if (AdvertiseFactory.consentChecker!=null&&!AdvertiseFactory.consentChecker.isConsentGiven()) {
                return false;
            }

            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        isCan = api.requestAdvertise(context, sdkType, adType, unitId, extraData, advertiseListener);
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                    if (isCan) {
                        break;
                    }
                }
            }


            return isCan;
        }

        public List<AdvertiseApi> getApis() {
            return apis;
        }

        @Override
        public AdSdkType getSupportSdk() {
            return AdvertiseHelper.getSupportSdk(this);
        }

        @Override
        public void setGDPRUpdate(GdprListener listener) {
            AdvertiseHelper.setGdprUpdate(this,listener);
        }
    }

    /**
     * The lazy check-and-build below has no locking, so callers keep to the main thread.
     */
    @MainThread
    public static AdvertiseApi getAdvertiseApi() {
        if (advertiseGroup == null) {
            // A missing preference counts as AD_TYPE_GOOGLE, so a fresh install keeps AdMob
            // implementations and drops TopOn ones.
            int adType = CommonConfig.prefs().getInt(AD_UNIT_TYPE, AD_TYPE_GOOGLE);
            ServiceLoader<AdvertiseApi> serviceLoader = ServiceLoader.load(AdvertiseApi.class);
            List<AdvertiseApi> apiList = new ArrayList<>();
            for (AdvertiseApi api : serviceLoader) {
                if (api != null && api.getSupportSdk() != AdSdkType.NONE) {
                    // With stored type 2 (AD_TYPE_TOP_ON), ADMOB entries are skipped and TOP_ON
                    // entries kept. SDKs other than these two pass under either type.
                    if (api.getSupportSdk() == AdSdkType.ADMOB && adType != AD_TYPE_GOOGLE) {
                        continue;
                    }

                    if (api.getSupportSdk() == AdSdkType.TOP_ON && adType != AD_TYPE_TOP_ON) {
                        continue;
                    }

                    api.setGDPRUpdate(gdprListener);
                    apiList.add(api);
                }
            }

            advertiseGroup = new AdvertiseGroupImpl(apiList);
            // Runs once, right after the group is built, with the app context. SDK events are
            // ignored, and named events are forwarded to AnalyticsManager.
            advertiseGroup.init(FrameConst.appContext, new AdvertiseEventListener() {
                @Override
                public void onSdkEvent(AdSdkType sdk) {

                }

                @Override
                public void onEvent(String eventName, @Nullable Bundle bundle) {
                    AnalyticsManager.getInstance().onEvent(FrameConst.appContext, eventName, bundle);
                }
            });
        }

        return advertiseGroup;
    }

    static AdvertiseGroupImpl advertiseGroup;

    /**
     * True once any ad unit type has been stored. A preferences failure counts as not configured.
     */
    public static boolean isAdConfigured() {
        try {
            return CommonConfig.prefs().contains(AD_UNIT_TYPE);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * admob广告是否可用。
     */
    public static boolean isAdmobAvailable() {
        // False until getAdvertiseApi has built the group. After that, true only if an ADMOB
        // implementation survived the unit-type filter.
        boolean admobAvailable = false;
        if (advertiseGroup != null) {
            for (AdvertiseApi api : advertiseGroup.apis) {
                try {
                    if (api.getSupportSdk() == AdSdkType.ADMOB) {
                        admobAvailable = true;
                        break;
                    }
                } catch (Throwable e) {
                }
            }
        }

        return admobAvailable;
    }

    public static final int AD_TYPE_GOOGLE = 1;

    public static final int AD_TYPE_TOP_ON = 2;

    private static final String AD_UNIT_TYPE = "ad_unit_type";

    /**
     * 广告策略类型，非法值按 AD_TYPE_GOOGLE 保存
     */
    public static void setAdUnitType(int adTypeId) {

        // Any value other than 1 or 2 is stored as 1. For example, 5 becomes AD_TYPE_GOOGLE.
        if (!Arrays.asList(AD_TYPE_GOOGLE, AD_TYPE_TOP_ON).contains(adTypeId)) {
            adTypeId = AD_TYPE_GOOGLE;
        }

        CommonConfig.prefs().putInt(AD_UNIT_TYPE, adTypeId);
    }

    public static boolean isInitialized() {
        return advertiseGroup != null;
    }

    /**
     * True while the remote ad switch has not allowed ads on this device (no rule fetched yet, or
     * its rules turn them off).
     */
    public static boolean isAdDisabled() {
        return !AdsControl.INSTANCE.isAdEnabled();
    }

    public static void setConsentChecker(ConsentChecker checker) {
        // Read on each consent check, so replacing the checker takes effect without rebuilding the
        // group.
        consentChecker = checker;
    }
}
