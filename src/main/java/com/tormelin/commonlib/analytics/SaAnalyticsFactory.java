/*
 * Keeps one lazily created instance that loads a single SaApi implementation by reflection and
 * forwards report, user-info and login calls to it. When that class cannot be loaded, saApi stays
 * null and each forwarding method does nothing, so callers need no checks of their own.
 * applySendId is handled differently: it writes to CDComponent rather than to saApi.
 */
package com.tormelin.commonlib.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.tormelin.analytics.ReportCallBack;
import com.tormelin.analytics.SaApi;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.component.core.CDComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaAnalyticsFactory {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile SaAnalyticsFactory instance;

    private SaApi saApi;
    /**
     * Loaded only in the constructor and never retried, so a failed load lasts for the life of the
     * instance.
     */
    private String className = "com.tormelin.analytics.saanalytics.SaAnalyticsImpl";

    /**
     * Any of the three caught reflection failures leaves saApi null. A loaded class that is not a
     * SaApi throws ClassCastException out of the constructor and so out of getInstance, which
     * leaves instance null, and the next getInstance call tries again.
     */
    private SaAnalyticsFactory() {
        try {
            saApi = (SaApi) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            Log.s(e);
        } catch (InstantiationException e) {
            Log.s(e);
        } catch (IllegalAccessException e) {
            Log.s(e);
        }
    }

    /**
     * The first, unlocked check keeps later calls free of the lock; the second check inside the
     * lock stops two threads that both saw null from each creating an object.
     */
    public static SaAnalyticsFactory getInstance() {
        if (instance == null) {
            synchronized (SaAnalyticsFactory.class) {
                if (instance == null) {
                    instance = new SaAnalyticsFactory();
                }
            }
        }

        return instance;
    }

    public void init(Application application, Map<String, String> map) {
        if (saApi != null) {
            saApi.init(application, map);
        }
    }

    public void reportLaunch() {
        if (saApi != null) {
            saApi.reportLaunch();
        }
    }

    public void reportUpgrade() {
        if (saApi != null) {
            saApi.reportUpgrade();
        }
    }

    /**
     * reportEventMap and reportEventJson reach the same SaApi method name, reportEvent; the
     * argument type, Map or JSONObject, picks the overload.
     */
    public void reportEventMap(String event, Map<String, Object> propertyMap) {
        if (saApi != null) {
            saApi.reportEvent(event, propertyMap);
        }
    }

    public void reportEventJson(String event, JSONObject propertyMap) {
        if (saApi != null) {
            saApi.reportEvent(event, propertyMap);
        }
    }

    /**
     * reportPageViewData makes the same reportPageView call as this method; the two differ only in
     * name.
     */
    public void reportPageViewInfo(@NonNull JSONObject pageProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportPageView(pageProperties, autoviewLabel);
        }
    }

    public void reportPublicExpose(JSONObject pageProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportPublicExpose(pageProperties, autoviewLabel);
        }
    }

    public void reportPublicClick(JSONObject pageProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportPublicClick(pageProperties, autoviewLabel);
        }
    }

    public void reportMultiSlip(JSONObject pageProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportMultiSlip(pageProperties, autoviewLabel);
        }
    }

    public void reportMultiResourceSlip(JSONObject pageProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportMultiResourceSlip(pageProperties, autoviewLabel);
        }
    }

    public void reportMultiResourceExpose(JSONObject pageProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportMultiResourceExpose(pageProperties, autoviewLabel);
        }
    }

    public void reportMultiResourceClick(JSONObject pageProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportMultiResourceClick(pageProperties, autoviewLabel);
        }
    }

    public void reportMultiButtonExpose(JSONObject pageProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportMultiButtonExpose(pageProperties, autoviewLabel);
        }
    }

    public void reportMultiButtonClick(JSONObject pageProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportMultiButtonClick(pageProperties, autoviewLabel);
        }
    }

    public void reportDialogView(@NonNull JSONObject dialogProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportDialogView(dialogProperties, autoviewLabel);
        }
    }

    public void reportDialogClick(@NonNull JSONObject dialogProperties, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportDialogClick(dialogProperties, autoviewLabel);
        }
    }

    public void reportPageViewData(@NonNull JSONObject pageObjectAttribute, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportPageView(pageObjectAttribute, autoviewLabel);
        }
    }

    public void reportPageBack(JSONObject jsonObject) {
        if (saApi != null) {
            saApi.reportPageBack(jsonObject);
        }

    }

    public void reportElementExpose(@NonNull JSONObject chapterEndPageObjectAttribute, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportElementExpose(chapterEndPageObjectAttribute, autoviewLabel);
        }
    }

    public void reportElementClick(@NonNull JSONObject chapterEndPageObjectAttribute, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportElementClick(chapterEndPageObjectAttribute, autoviewLabel);
        }
    }

    public void reportElementSlip(@NonNull JSONObject chapterEndPageObjectAttribute, String autoviewLabel) {
        if (saApi != null) {
            saApi.reportElementSlip(chapterEndPageObjectAttribute, autoviewLabel);
        }
    }

    public void reportClick(String clickJsonStr) {
        if (saApi != null) {
            saApi.reportClick(clickJsonStr);
        }
    }

    public void reportExposure(String trackPositionJsonStr, ArrayList<String> exposureList) {
        if (saApi != null) {
            saApi.reportExposure(trackPositionJsonStr, exposureList);
        }
    }

    @MainThread
    public void reportClickPosition(long position) {
        if (saApi != null) {
            saApi.reportClickPosition(position);
        }
    }

    @MainThread
    public void reportExposureByPosition(long position, ArrayList<String> exposureList) {
        if (saApi != null) {
            saApi.reportExposure(position, exposureList);
        }
    }

    /**
     * Same effect as updateUserInfo, which it calls.
     */
    public void applyUserInfo(Map<String, String> map) {
        updateUserInfo(map);
    }

    public void updateUserInfo(Map<String, String> map) {
        if (saApi != null) {
            saApi.updateUserInfo(map);
        }
    }

    /**
     * Only the key equal to SaConst.sendIdKey is acted on: for {"sendid": "a1", "x": "2"} the send
     * id becomes a1 and x is ignored. A null map does nothing, but a null key in a non-null map
     * makes the string switch throw NullPointerException.
     */
    public void applySendId(Map<String, String> paramter) {
        if (paramter != null) {
            for (String key : paramter.keySet()) {
                switch (key) {
                    case SaConst.sendIdKey:
                        CDComponent.getInstance().setSendId(paramter.get(key));
                        break;
                }
            }
        }
    }

    public void ensureProperties() {
        if (saApi != null) {
            saApi.ensureProperties();
        }
    }

    /**
     * An empty or null userId stops here and never reaches SaApi.
     */
    public void reportLogin(String userId) {
        if (saApi != null && !TextUtils.isEmpty(userId)) {
            saApi.reportLogin(userId);
        }
    }

    public void reportCDTiming(long position, int type, long durationInMillis, HashMap hashMap) {
        if (saApi != null) {
            saApi.reportCDTiming(position, type, durationInMillis, hashMap);
        }
    }

    public void reportAppClientBiz(String bizType, String bizMsg, String bizContent, String bizReferer, String bizInPageOperation, HashMap<String, Object> customBizParamMap) {
        if (saApi != null) {
            saApi.reportAppClientBiz(bizType, bizMsg, bizContent, bizReferer, bizInPageOperation, customBizParamMap);
        }
    }

    public void trackViewCustom(@NonNull View view, String label, ReportCallBack callBack) {
    }

    public void trackActivityCustom(@NonNull Activity activity, String label, ReportCallBack callBack) {
    }

    public void trackViewExpose(@NonNull View view, int positionId, boolean isNeedCustomAttribute) {
    }

    public void trackViewExposeCallback(@NonNull View view, int positionId, boolean isNeedCustomAttribute, String customAttribute, ReportCallBack callBack) {
    }

    public void trackViewExposeCustom(@NonNull View view, boolean isNeedCustomAttribute, String customAttribute, ReportCallBack callBack) {
    }

    public void trackViewClick(@NonNull View view, int positionId, boolean isNeedCustomAttribute) {
    }

    public void trackViewClickCallback(@NonNull View view, int positionId, boolean isNeedCustomAttribute, String customAttribute, ReportCallBack callBack) {
    }

    public void trackViewClickCustom(@NonNull View view, boolean isNeedCustomAttribute, String customAttribute, ReportCallBack callBack) {
    }

    public void trackActivityWithPageId(@NonNull Activity activity, @NonNull int pageId, boolean isNeedCustomAttribute) {
    }

    public void trackActivityWithPageIdCallback(@NonNull Activity activity, @NonNull int pageId, boolean isNeedCustomAttribute, String customAttribute, ReportCallBack callBack) {
    }

    public void trackViewWithPageId(@NonNull View view, @NonNull int pageId, boolean isNeedCustomAttribute) {
    }

    public void trackViewWithPageIdCallback(@NonNull View view, @NonNull int pageId, boolean isNeedCustomAttribute, String customAttribute, ReportCallBack callBack) {
    }

}
