/*
 * Configures the app's network stack once per process. It builds a User-Agent header from the app
 * name, version, package and OS release, and installs the URL proxy chain. It reads from common
 * MMKV storage whether an HTTP proxy was switched on, passes all of this to NetInit, and finally
 * sets a Retrofit processor on HttpHelper. The initialized flag makes later calls return at once.
 * A null context returns before the flag is set, so a later call with a real context still runs.
 */
package com.tormelin.reader;

import android.content.Context;
import android.os.Build;

import com.fenberen.pay.base.R;
import com.tormelin.common.InnerNetProxy;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.utils.LogManager;
import com.tormelin.commonlib.utils.VersionUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.UrlProxyFactory;
import com.tormelin.extend.interceptor.RequestInterceptor;
import com.tormelin.net.AppProxy;
import com.tormelin.net.JsonBaseDataResolver;
import com.tormelin.net.NetWorkErrorProxy;
import com.tormelin.net.UmengUrlProxy;
import com.tormelin.net.app.NetInit;
import com.tormelin.net.retrofit.RetrofitProcessor;
import com.tormelin.netutil.NetworkTraceListener;
import com.tormelin.reader.ndaction.HttpProxyNdAction;
import com.tencent.mmkv.MMKV;

import java.net.URLEncoder;

import okhttp3.Headers;

public class NetWorkInit {
    private static boolean initialized;
    public static void init(Context context) {
        if(context == null) return;
        Context appCtx = context.getApplicationContext();

        if(initialized) return;
        initialized = true;

        String fullVersion = VersionUtil.getVersionName(appCtx);

        StringBuilder sb = new StringBuilder();
        try {
            String appName = appCtx.getResources().getString(R.string.cdxs_app_name);
            // OkHttp's Headers.of rejects non-ASCII characters in a header value, so the app name
            // is URL-encoded first; spaces become '+'.
            String encodedAppName = URLEncoder.encode(appName);
            sb.append(encodedAppName);
        } catch (Throwable e) {
            LogManager.logError(e);
        }
        // If reading or encoding the name fails, the header still starts with "/", in the form
        // "/<version>(<package>;android;<release>)".
        sb.append("/").append(fullVersion).append("(").append(appCtx.getPackageName())
                .append(";android;").append(Build.VERSION.RELEASE)
                .append(")");


        Headers headers = Headers.of("User-Agent", sb.toString());

        // 网络请求代理工厂
        UrlProxyFactory.install(
                new UmengUrlProxy(),
                new NetWorkErrorProxy(),
                new InnerNetProxy(),
                new AppProxy());

        boolean isOpenProxy = false;
        try {
            MMKV comMMKV = SpFactory.getCommonMmkv();
            // The stored value is read only when the key exists, so a missing key or any storage
            // error leaves the proxy off.
            if (comMMKV.contains(HttpProxyNdAction.HTTP_PROXY_STATE)) {
                isOpenProxy = comMMKV.getBoolean(HttpProxyNdAction.HTTP_PROXY_STATE, false);
            }
        } catch (Throwable tx) {
            LogManager.logError(tx);
        }

        NetInit.INSTANCE.configure(appCtx, JsonBaseDataResolver.class)
                .setCommonHeaders(headers)
                .setApiHost(SystemConst.hostUrl1) // 接口地址
                .setEventListenerFactory(NetworkTraceListener.FACTORY) // 事件监听工厂
                .setRequestTimeout(15000L) // 超时设置
                .setVerifyHosts(new String[]{})
                .setEnableProxy(isOpenProxy) // 是否启用代理
                .setDebug(false) // 是否是测试环境
                .setInterceptor(new RequestInterceptor())
                .markReady();


        // 启用RetrofitProcessor处理Retrofit接口
        HttpHelper.Companion.setProcessor(new RetrofitProcessor());
    }
}
