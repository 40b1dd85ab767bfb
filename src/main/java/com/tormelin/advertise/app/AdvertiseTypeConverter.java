/*
 * Converts several server ad DTO shapes into lists of AdvertiseHelper.Advertise, passing each
 * numeric SDK or ad-type code to AdvertiseConverter. The single-DTO methods wrap one item in a new
 * list, and the list methods build one Advertise per element in input order. fromAdmobInfos,
 * fromShelfAdmobDtos and fromAdmobDtoList then run their lists through
 * AdvertiseHelper.filterAdvertises, while fromAdvertiseUnits and the single-DTO methods return
 * theirs unfiltered.
 */
package com.tormelin.advertise.app;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.beandata.credit.AdmobInfo;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.Response_20002_Admob;
import com.tormelin.content.response.AdmobAdDto;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseTypeConverter {

    /**
     * In these DTOs adType holds the SDK code and adShowType the ad-type code, hence the crossed
     * mapping; a null DTO is not checked and fails on the first field read.
     */
    public static List<AdvertiseHelper.Advertise> fromAdmobDto20018(AdmobAdDto20018 admobAdDto) {
        List<AdvertiseHelper.Advertise> result = new ArrayList<>();
        AdvertiseHelper.Advertise item = new AdvertiseHelper.Advertise();
        item.id = admobAdDto.unitID;
        item.sdkType = toAdSdkType(admobAdDto.adType);
        item.adType = toAdType(admobAdDto.adShowType);
        result.add(item);
        return result;
    }

    /**
     * Same mapping as fromAdmobDto20018 for the content-package DTO class; ratio is left unset.
     */
    public static List<AdvertiseHelper.Advertise> fromAdmobDto(AdmobAdDto admobAdDto) {
        List<AdvertiseHelper.Advertise> result = new ArrayList<>();
        AdvertiseHelper.Advertise item = new AdvertiseHelper.Advertise();
        item.id = admobAdDto.unitID;
        item.sdkType = toAdSdkType(admobAdDto.adType);
        item.adType = toAdType(admobAdDto.adShowType);
        result.add(item);
        return result;
    }

    /**
     * A null list yields an empty list; AdId goes through String.valueOf to become the id, and
     * ratio is copied across.
     */
    public static List<AdvertiseHelper.Advertise> fromAdvertiseUnits(
            List<Response_20002_Admob.AdvertiseUnit> responseItemRepurchase) {
        List<AdvertiseHelper.Advertise> result = new ArrayList<>();
        if (null != responseItemRepurchase) {
            for (Response_20002_Admob.AdvertiseUnit _adMobAdvertiseUnit : responseItemRepurchase) {
                AdvertiseHelper.Advertise _adMobAdvertise = new AdvertiseHelper.Advertise();
                _adMobAdvertise.sdkType = toAdSdkType(_adMobAdvertiseUnit.adsdkType);
                _adMobAdvertise.adType = toAdType(_adMobAdvertiseUnit.adType);
                _adMobAdvertise.id = String.valueOf(_adMobAdvertiseUnit.AdId);
                _adMobAdvertise.ratio = _adMobAdvertiseUnit.ratio;
                result.add(_adMobAdvertise);
            }
        }
        return result;
    }

    /**
     * Same per-element mapping as fromAdvertiseUnits but from AdmobInfo fields; null input becomes
     * an empty list before filtering.
     */
    public static List<AdvertiseHelper.Advertise> fromAdmobInfos(List<AdmobInfo> values) {
        List<AdvertiseHelper.Advertise> result = new ArrayList<>();
        if (null != values) {
            for (AdmobInfo _adMobAdvertiseUnit : values) {
                AdvertiseHelper.Advertise _adMobAdvertise = new AdvertiseHelper.Advertise();
                _adMobAdvertise.sdkType = toAdSdkType(_adMobAdvertiseUnit.adSdkType);
                _adMobAdvertise.adType = toAdType(_adMobAdvertiseUnit.adType);
                _adMobAdvertise.id = String.valueOf(_adMobAdvertiseUnit.adId);
                _adMobAdvertise.ratio = _adMobAdvertiseUnit.ratio;
                result.add(_adMobAdvertise);
            }
        }
        return AdvertiseHelper.filterAdvertises(result);
    }

    /**
     * Uses the shelf-package AdmobAdDto with the same adType-as-SDK and adShowType-as-ad-type
     * mapping; null input becomes an empty list before filtering.
     */
    public static List<AdvertiseHelper.Advertise> fromShelfAdmobDtos(List<com.tormelin.beandata.shelf.AdmobAdDto> responseItemRepurchase) {
        List<AdvertiseHelper.Advertise> result = new ArrayList<>();
        if (null != responseItemRepurchase) {
            for (com.tormelin.beandata.shelf.AdmobAdDto _adMobAdvertiseUnit : responseItemRepurchase) {
                AdvertiseHelper.Advertise _adMobAdvertise = new AdvertiseHelper.Advertise();
                _adMobAdvertise.sdkType = toAdSdkType(_adMobAdvertiseUnit.adType);
                _adMobAdvertise.adType = toAdType(_adMobAdvertiseUnit.adShowType);
                _adMobAdvertise.id = _adMobAdvertiseUnit.unitID;
                result.add(_adMobAdvertise);
            }
        }
        return AdvertiseHelper.filterAdvertises(result);
    }

    /**
     * Unlike the other list methods there is no null check, so callers must pass a non-null list.
     */
    public static List<AdvertiseHelper.Advertise> fromAdmobDtoList(List<AdmobAdDto> responseItemRepurchase) {
        List<AdvertiseHelper.Advertise> result = new ArrayList<>();

        for (AdmobAdDto _adMobAdvertiseUnit : responseItemRepurchase) {
            AdvertiseHelper.Advertise _adMobAdvertise = new AdvertiseHelper.Advertise();
            _adMobAdvertise.id = _adMobAdvertiseUnit.unitID;
            _adMobAdvertise.sdkType = toAdSdkType(_adMobAdvertiseUnit.adType);
            _adMobAdvertise.adType = toAdType(_adMobAdvertiseUnit.adShowType);

            result.add(_adMobAdvertise);
        }

        return AdvertiseHelper.filterAdvertises(result);
    }

    /**
     * These four helpers forward straight to AdvertiseConverter, mapping codes to enums and enums
     * to codes in each direction.
     */
    public static int toAdSdkTypeId(AdSdkType adType) {
        return AdvertiseConverter.toSdkCode(adType);
    }

    public static AdSdkType toAdSdkType(int adType) {
        return AdvertiseConverter.toSdkType(adType);
    }

    public static int toAdTypeId(AdType adType) {
        return AdvertiseConverter.toAdTypeCode(adType);
    }

    public static AdType toAdType(int adType) {
        return AdvertiseConverter.toAdType(adType);
    }
}
