/*
 * Converts between the AdSdkType and AdType enums and integer codes. getAdCode and toAdvertises
 * share codes 1 to 4 for four fixed SDK and type pairs. toSdkCode, toSdkType, toAdTypeCode and
 * toAdType map each enum constant to fixed numbers and back. getUnitIdsString joins the ids of ads
 * whose SDK matches the one currently configured.
 */
package com.tormelin.advertise.app;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.AdvertiseSdkTypeHelper;
import com.tormelin.beandata.response.Response_20002_AdReadMode;
import com.tormelin.beandata.response.Response_20002_AdUnitItem;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseConverter {

    /**
     * Fixed codes used by toSdkCode and toSdkType; they are not enum ordinals.
     */
    private static final int SDK_UNKNOWN = 0;
    private static final int SDK_TENCENT = 1;
    private static final int SDK_BAIDU = 2;
    private static final int SDK_TOUTIAO = 3;
    private static final int SDK_SENSETIME = 4;
    private static final int SDK_IFLY = 5;
    private static final int SDK_SELF = 6;
    private static final int SDK_ADMOB = 7;
    private static final int SDK_TUIA = 8;
    private static final int SDK_TOPON = 103;
    private static final int SDK_MAX = 104;

    /**
     * Fixed codes used by toAdTypeCode and toAdType; 0 marks an unmapped type.
     */
    private static final int AD_TYPE_UNKNOWN = 0;
    private static final int AD_TYPE_BANNER = 1;
    private static final int AD_TYPE_NATIVE = 2;
    public static final int AD_TYPE_REWARDED_VIDEO = 3;
    private static final int AD_TYPE_SPLASH = 4;
    private static final int AD_TYPE_NATIVE_VIDEO = 5;
    private static final int AD_TYPE_INTERSTITIAL = 6;
    private static final int AD_TYPE_NORMAL_BANNER = 7;


    /**
     * Four fixed pairs return 1 to 4, the codes toAdvertises reads back. Any other pair returns
     * sdkType.ordinal()*10000 + adType.ordinal(), so a sdk ordinal of 2 with a type ordinal of 5
     * gives 20005. Reordering either enum therefore changes these codes.
     */
    public static int getAdCode(AdSdkType sdkType,AdType adType){
        if(sdkType==AdSdkType.ADMOB&&adType==AdType.BANNER){
            return 3;
        }
        if(sdkType==AdSdkType.ADMOB&&adType==AdType.REWARDED_VIDEO){
            return 1;
        }
        if(sdkType==AdSdkType.FACEBOOK&&adType==AdType.NATIVE){
            return 2;
        }

        if(sdkType==AdSdkType.BAIDU&&adType==AdType.BANNER){
            return 4;
        }
        return sdkType.ordinal()*10000+adType.ordinal();
    }


    public static List<AdvertiseHelper.Advertise> toAdvertises(Response_20002_AdReadMode response_20002_AdReadMode){
        // Null or empty input gives null, not an empty list.
        if(response_20002_AdReadMode ==null||response_20002_AdReadMode.unitIds==null||response_20002_AdReadMode.unitIds.size()==0){
            return null;
        }
        List<AdvertiseHelper.Advertise> advertises=new ArrayList<>();
        for (Response_20002_AdUnitItem unitId : response_20002_AdReadMode.unitIds) {
            AdvertiseHelper.Advertise advertise = new AdvertiseHelper.Advertise();
            // Codes other than 1 to 4 leave sdkType and adType at the Advertise defaults.
            int adCode=unitId.adType;
            if(adCode==1){
                advertise.sdkType=AdSdkType.ADMOB;
                advertise.adType=AdType.REWARDED_VIDEO;
            }else if(adCode==2){
                advertise.sdkType=AdSdkType.FACEBOOK;
                advertise.adType=AdType.NATIVE;
            }else if(adCode==3){
                advertise.sdkType=AdSdkType.ADMOB;
                advertise.adType=AdType.BANNER;
            }else if(adCode==4){
                //百度
                advertise.sdkType=AdSdkType.BAIDU;
                advertise.adType=AdType.BANNER;
            }
            // Keeps the text before the first '|': "abc|x" gives "abc", and an id with no '|' is
            // kept whole.
            String[] split = unitId.unitId.split("\\|");
            advertise.id=split[0];

            advertises.add(advertise);
        }
        return advertises;
    }




    public static int toSdkCode(AdSdkType sdkType) {
        int sdkCode = SDK_UNKNOWN;
        // Switching on a null enum throws NullPointerException; constants not listed map to
        // SDK_UNKNOWN.
        switch (sdkType) {
            case TENCENT:
                sdkCode = SDK_TENCENT;
                break;
            case BAIDU:
                sdkCode = SDK_BAIDU;
                break;
            case TOUTIAO:
                sdkCode = SDK_TOUTIAO;
                break;
            case SENSETIME:
                sdkCode = SDK_SENSETIME;
                break;
            case IFLY:
                sdkCode = SDK_IFLY;
                break;
            case SELF:
                sdkCode = SDK_SELF;
                break;
            case ADMOB:
                sdkCode = SDK_ADMOB;
                break;
            case TUIA:
                sdkCode = SDK_TUIA;
                break;
            case TOP_ON:
                sdkCode = SDK_TOPON;
                break;
            case MAX:
                sdkCode = SDK_MAX;
                break;
        }
        return sdkCode;
    }


    public static AdSdkType toSdkType(int code){
        switch (code) {
            case SDK_TENCENT:
                return AdSdkType.TENCENT;
            case SDK_BAIDU:
                return AdSdkType.BAIDU;
            case SDK_TOUTIAO:
                return AdSdkType.TOUTIAO;
            case SDK_SENSETIME:
                return AdSdkType.SENSETIME;
            case SDK_IFLY:
                return AdSdkType.IFLY;
            case SDK_SELF:
                return AdSdkType.SELF;
            case SDK_ADMOB:
                return AdSdkType.ADMOB;
            case SDK_TUIA:
                return AdSdkType.TUIA;
            case SDK_TOPON:
                return AdSdkType.TOP_ON;
            case SDK_MAX:
                return AdSdkType.MAX;

        }
        // Codes with no case, including SDK_UNKNOWN, give null.
        return null;

    }

    public static AdType toAdType(int code){
        switch (code) {
            case AD_TYPE_BANNER:
                return AdType.BANNER;
            case AD_TYPE_NATIVE:
                return AdType.NATIVE;
            case AD_TYPE_REWARDED_VIDEO:
                return AdType.REWARDED_VIDEO;
            case AD_TYPE_SPLASH:
                return AdType.SPLASH;
            case AD_TYPE_NATIVE_VIDEO:
                return AdType.NATIVE_VIDEO;
            case AD_TYPE_INTERSTITIAL:
                return AdType.INTERSTITIAL;
            case AD_TYPE_NORMAL_BANNER:
                return AdType.NORMAL_BANNER;
        }
        // 0 and unknown codes give null.
        return null;
    }

    public static int toAdTypeCode(AdType sdkType) {
        int sdkCode = AD_TYPE_UNKNOWN;
        // Types not listed keep AD_TYPE_UNKNOWN.
        switch (sdkType) {
            case BANNER:
                sdkCode = AD_TYPE_BANNER;
                break;
            case NATIVE:
                sdkCode = AD_TYPE_NATIVE;
                break;
            case REWARDED_VIDEO:
                sdkCode = AD_TYPE_REWARDED_VIDEO;
                break;
            case SPLASH:
                sdkCode = AD_TYPE_SPLASH;
                break;
            case NATIVE_VIDEO:
                sdkCode = AD_TYPE_NATIVE_VIDEO;
                break;
            case INTERSTITIAL:
                sdkCode = AD_TYPE_INTERSTITIAL;
                break;
            case NORMAL_BANNER:
                sdkCode = AD_TYPE_NORMAL_BANNER;
                break;
        }
        return sdkCode;
    }


    public static String getUnitIdsString(List<AdvertiseHelper.Advertise> advertises){
        if(advertises==null||advertises.isEmpty()){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int count=advertises.size();

        // TOP_ON is chosen when the configured SDK type equals SDK_TYPE_TWO, and ADMOB otherwise.
        boolean isTopOn = AdvertiseSdkTypeHelper.getSdkTypeOrDefault(AdvertiseSdkTypeHelper.SDK_TYPE_ONE) == AdvertiseSdkTypeHelper.SDK_TYPE_TWO;
        final AdSdkType validSdkType=isTopOn? AdSdkType.TOP_ON:AdSdkType.ADMOB;


        for(int i=0;i<count;i++){
            AdvertiseHelper.Advertise advertise = advertises.get(i);
            // Example: with ADMOB active, [ADMOB a, TOP_ON b, ADMOB c] gives "a,c".
            if(advertise.sdkType!=validSdkType){
                continue;
            }
            // A comma is added only once something has been written, so skipped ads leave no empty
            // slots.
            if(builder.length()>0){
                builder.append(",");
            }
            builder.append(advertise.id);
        }

        return builder.toString();
    }


}
