package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.AdvertiseInfo;
import com.tormelin.advertise.AdvertiseListener;
import com.tormelin.advertise.RewardAdvertiseAidlImpl;
import com.tormelin.advertise.RewardVediolAdvertiseListener;
import com.tormelin.advertise.app.AdvertiseTypeConverter;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionType;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.StringDataResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * ndaction:requestadvertise(advertise=sdk|type|unitId;sdk|type|unitId...&contenturl=...): shows a
 * rewarded ad of the listed units (the first that fills) through the ad process. When it rewards,
 * the content it pays for is asked of contenturl (the server grants it), then the handler of
 * whoever ran the link gets 9088; 9087 when the ad closes. A handler that is an AdvertiseListener hears
 * the error when no ad shows.
 */
public class RequestAdvertiseNdAction extends NdActionUtils {

    @Override
    public String getActionType() {
        return NdActionType.requestAdvertise;
    }

    @Override
    protected int shouldUrlLoading(WebView view, ActionEntity entity, final NdActionHandler handler) {
        Activity activity = getActivity();
        List<AdvertiseHelper.Advertise> advertises = entity == null ? null : parse(entity.getParam("advertise"));
        if (advertises == null || advertises.isEmpty() || ActivityChecker.isFinishing(activity)) {
            return ACTION_RESULT_FAIL;
        }
        final String contentUrl = entity.getParam("contenturl");
        final RewardAdvertiseAidlImpl api = new RewardAdvertiseAidlImpl(activity);
        api.showAdvertise(activity, advertises, new Bundle(), new RewardVediolAdvertiseListener() {
            @Override
            public void onAdReward(AdvertiseInfo info) {
                grant(contentUrl, handler);
            }

            @Override
            public void onAdClose(AdvertiseInfo info) {
                if (handler != null) {
                    handler.sendEmptyMessage(NdActionHandler.WHAT_AD_CLOSE);
                }
                api.clear();
            }

            @Override
            public void onAdError(AdvertiseError error) {
                if (handler instanceof AdvertiseListener) {
                    ((AdvertiseListener<?>) handler).onAdError(error);
                }
                api.clear();
            }
        });
        return ACTION_RESULT_SECCUSS;
    }

    /** Asks contenturl (if any) for the watched ad's content, then tells the handler of the reward. */
    static void grant(String contentUrl, final NdActionHandler handler) {
        if (TextUtils.isEmpty(contentUrl) || TextUtils.isEmpty(contentUrl.trim())) {
            if (handler != null) {
                handler.sendEmptyMessage(NdActionHandler.WHAT_AD_REWARD);
            }
            return;
        }
        HttpHelper.Companion.getInstance().newBuilder().responseClass(String.class).resolver(StringDataResolver.class)
                .url(contentUrl.trim()).callback(new HttpCallback<String>() {
                    @Override
                    public void onPulled(@Nullable String data) {
                        if (handler != null) {
                            handler.sendEmptyMessage(NdActionHandler.WHAT_AD_REWARD);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        if (handler != null) {
                            handler.sendEmptyMessage(NdActionHandler.WHAT_AD_REWARD);
                        }
                    }
                }).request();
    }

    /** "7|3|unit-a;7|3|unit-b": the sdk code, the ad type code and the unit of each ad. */
    static List<AdvertiseHelper.Advertise> parse(String value) {
        List<AdvertiseHelper.Advertise> result = new ArrayList<>();
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        for (String item : value.split(";")) {
            String[] parts = item.trim().split("\\|", 3);
            if (parts.length < 3) {
                continue;
            }
            try {
                AdvertiseHelper.Advertise advertise = new AdvertiseHelper.Advertise();
                advertise.sdkType = AdvertiseTypeConverter.toAdSdkType(Integer.parseInt(parts[0].trim()));
                advertise.adType = AdvertiseTypeConverter.toAdType(Integer.parseInt(parts[1].trim()));
                advertise.id = parts[2].trim();
                if (advertise.sdkType != null && advertise.adType != null) {
                    result.add(advertise);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }
}
