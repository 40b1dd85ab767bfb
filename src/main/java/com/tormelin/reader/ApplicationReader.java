package com.tormelin.reader;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cd.anr.hooker.ConsumeInputEvents;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.app.AdvertiseColdDownManager;
import com.tormelin.advertise.app.AdvertisePrepareHelper;
import com.tormelin.common.AppParameterManager;
import com.tormelin.common.NativeCrashHelper;
import com.tormelin.common.modelInterfaceImpl.MainCommonInterImpl;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.resource.dynamic.DynamicResource;
import com.tormelin.shennong.constant.SnConstants;
import com.tormelin.ump.UMPHelper;
import com.fenberen.pay.base.PayConstants;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.tts.TtsFactory;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.UTCTimeExchange;
import com.tormelin.commonlib.ndaction.RechargeNdActionHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.common.WelfareCenterInitializer;
import com.tormelin.desk.ChangduDeskManager;
import com.tormelin.reader.sign.PushSignNotification;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.reader.ndaction.RechargeCoinNdAction;
import com.tormelin.reader.utils.ResourceUtils;
import com.tormelin.unit.CDUnitInitiator;

/**
 * The app's Application: keeps the process-wide context and main-thread handler and runs the
 * start-up initializers.
 */
public class ApplicationReader extends Application {

    /** Points the app's hosts at another server (the stand-in server of the tests and the start command). */
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    public static ApplicationReader instance;
    public static Context context;
    public static Context appContext;
    /** Both post to the main thread. */
    public static Handler handler;
    public static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        handler = mainHandler;

        SpFactory.init(this);
        FrameLibConst.init3(this);
        CDUnitInitiator.getInstance().init(this, () -> ExecutorUtil.getExecutor());
        SystemConst.initConfig(this);
        DynamicResource.init(this, null, new AppCustomViewSizeAdapter(), LanguageUtils.resolveLocale(this));
        ResourceUtils.initResourcePaths(this);
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (!TextUtils.isEmpty(serverUrl)) {
            SystemConst.hostUrl1 = serverUrl;
            SystemConst.hostUrl2 = serverUrl;
        }
        UrlCreator.setBaseUrl(SystemConst.hostUrl2);
        PayConstants.setPayBaseUrl(SystemConst.hostUrl1);
        NetWorkInit.init(this);
        AppParameterManager.getInstance().requestParams();
        PushSignNotification.scheduleSignAlarm();
        ChangduDeskManager.INSTANCE.init(this);
        WelfareCenterInitializer.INSTANCE.init();
        SnConstants.hostUrl = SystemConst.hostUrl1;
        SnConstants.adsRetryUrl = SystemConst.hostUrl2 + "/shengnong/api/collection/adStatus";
        AdvertiseColdDownManager.init();
        APMLineWorker.initSdk(this);
        NativeCrashHelper.INSTANCE.init(this);
        AdvertisePrepareHelper.startPreload();
        // The reading screen's ad slots (chapter end, ad pages) put their units in through the ad modules.
        AdvertiseParagraph.setAdBinder((container, data) -> {
            for (AdvertiseHelper.Advertise ad : data.adList) {
                if (AdvertiseFactory.getAdvertiseApi().configAdvertise(container, ad.sdkType, ad.adType, ad.id,
                        AdvertiseHelper.createBundle(String.valueOf(data.positionId)), null)) {
                    return true;
                }
            }
            return false;
        });
        UMPHelper.INSTANCE.initUmp(this);
        ConsumeInputEvents.INSTANCE.start();
        BookReadConst.init(this);
        TtsFactory.init(this);
        ToastHelper.setContext(this);
        ToastHelper.initHandler();
        UTCTimeExchange.init(this);
        AnalyticsSa.init(this);
        RechargeNdActionHelper.setRecharge(RechargeCoinNdAction::createRechargeAction);
        CommonInterfaceManager.INSTANCE.register(1, new MainCommonInterImpl());
    }
}
