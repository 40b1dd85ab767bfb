/*
 * Translates numeric platform ids between the code sets used for sharing and third-party login,
 * and normalizes the user-info map returned after login into an AuthLoginInfo. shareMediaIds and
 * loginTypeIds are parallel arrays read by toLoginType. parseShareTargets turns a configured id
 * list into share-media codes through toShareMediaCode, and toPlatformCode maps those codes, plus
 * 4, to platform codes. Unknown ids give 0 or -1, depending on the method.
 */
package com.tormelin.commonlib.utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareUtils {

    /**
     * Entry i corresponds to loginTypeIds[i], so both arrays have to keep the same length and
     * order; e.g. 903 sits at index 6 and maps to login type 7.
     */
    public final static int[] shareMediaIds = new int[] { //
            1, //
            2, //
            3, //
            901, //
            902, //
            905, //
            903,
            99,
    };

    public final static int[] loginTypeIds = new int[] { //
            1, //
            2, //
            3, //
            4,
            5,
            6,
            7,
            8
    };

    public static void releaseShareMedia(int shareMedia) {
    }

    public static void resetShareMedia(int shareMedia) {
    }

    /**
     * Result of buildAuthLoginInfo; extraInfo and extraFlag are not filled there and keep null and
     * 0.
     */
    public static class AuthLoginInfo {
        public int loginType;
        public String uid;
        /**
         * 授权后返回的第三方平台授权信息
         */
        public String accessToken;
        /**
         * 用户昵称
         */
        public String nickName;
        /**
         * 头像地址
         */
        public String iconUrl;
        /**
         * 城市
         */
        public String city;
        /**
         * 省份
         */
        public String province;
        public String country;
        /**
         * 附加的信息
         */
        public String extraInfo;

        public int extraFlag;
    }

    /**
     * Each field takes the first non-empty value from a few alternative map keys, e.g. uid from
     * "uid" then "openid", and the icon from "iconurl", "iconUrl", then "profile_image_url". A
     * null map throws NullPointerException.
     */
    public static AuthLoginInfo buildAuthLoginInfo(int currentplatform,
                                                    final Map<String, String> userInfo) {

        int loginType = toLoginType(currentplatform);

        String uid = userInfo.get("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = userInfo.get("openid");
        }

        String accessToken = userInfo.get("accessToken");
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = userInfo.get("access_token");
        }

        // For platform 903 the token and secret are joined as "token|secret" and URL-encoded as
        // one value; a missing secret is concatenated as the text "null". If encoding throws, the
        // plain token is kept and the error is logged.
        if (currentplatform == 903) {
            String accessToken_token_secret = userInfo
                    .get("access_token_secret");

            try {
                accessToken = URLEncoder.encode(accessToken + "|"
                        + accessToken_token_secret, "UTF-8");
            } catch (Throwable e) {
                Log.s(e);
            }

        }

        String iconurl = userInfo.get("iconurl");
        if (TextUtils.isEmpty(iconurl)) {
            iconurl = userInfo.get("iconUrl");
        }
        if (TextUtils.isEmpty(iconurl)) {
            iconurl = userInfo.get("profile_image_url");
        }

        String nickName = userInfo.get("name");
        if (TextUtils.isEmpty(nickName)) {
            nickName = userInfo.get("screen_name");
        }

        String city = userInfo.get("city");
        if (TextUtils.isEmpty(city)) {
            city = userInfo.get("location");
        }

        String province = userInfo.get("province");
        String country = userInfo.get("country");

        AuthLoginInfo result = new AuthLoginInfo();
        result.city = city;
        result.uid = uid;
        result.accessToken = accessToken;
        result.nickName = nickName;
        result.iconUrl = iconurl;
        result.province = province;
        result.country = country;
        result.loginType = loginType;

        return result;
    }

    /**
     * Linear search of shareMediaIds; returns 0 when the id is not listed.
     */
    public static int toLoginType(int shareMedia) {
        for (int i = 0, size = shareMediaIds.length; i < size; i++) {
            int media = shareMediaIds[i];
            if (media == shareMedia) {
                return loginTypeIds[i];
            }
        }
        return 0;
    }

    /**
     * Splits on ASCII or full-width commas and keeps only items that map to a share-media code.
     * Example: "1，3,x,9" gives [2, 1], because "x" fails to parse and 9 has no mapping. Returns
     * null, not an empty array, for empty input, for input such as "," whose split yields no
     * items, or when no item maps.
     */
    public static int[] parseShareTargets(String targetsValue) {
        int[] targetValues = null;
        if (TextUtils.isEmpty(targetsValue)) {
            return targetValues;
        }

        String[] items = targetsValue.split(",|，");

        if (items.length <= 0) {
            return targetValues;
        }
        List<Integer> value = new ArrayList<>();
        for (String item : items) {
            // -1 stays when parsing fails, and toShareMediaCode turns it into -1 as well, so the
            // item is dropped.
            int itemValue = -1;
            try {
                itemValue = Integer.valueOf(item.trim());
            } catch (Throwable e) {
            }
            int shareMedia = toShareMediaCode(itemValue);

            if (shareMedia != -1) {
                value.add(shareMedia);
            }
        }

        int cout = value.size();
        if (cout > 0) {
            targetValues = new int[cout];
        } else {
            return targetValues;
        }

        for (int i = 0; i < cout; i++) {
            targetValues[i] = value.get(i);
        }

        return targetValues;

    }

    /**
     * Maps configured ids 1 to 6 to share-media codes; any other value gives -1.
     */
    public static int toShareMediaCode(int shareID) {
        int shareCode = -1;

        switch (shareID) {

            case 1:
                shareCode = 2;

                break;
            case 2:
                shareCode = 111;

                break;
            case 3:
                shareCode = 1;

                break;
            case 4:
                shareCode = 11;

                break;
            case 5:
                shareCode = 3;

                break;
            case 6:
                shareCode = 31;

                break;

        }
        return shareCode;
    }

    /**
     * Accepts every code toShareMediaCode produces (1, 2, 3, 11, 31, 111) and also 4; e.g.
     * configured id 4 becomes 11, then platform 3. Other values give 0.
     */
    public static int toPlatformCode(int shareMedia) {
        int platformCode = 0;
        switch (shareMedia) {

            case 1:
                platformCode = 4;

                break;
            case 2:
                platformCode = 1;

                break;
            case 3:
                platformCode = 5;

                break;
            case 4:
                platformCode = 9;

                break;
            case 11:
                platformCode = 3;

                break;
            case 31:
                platformCode = 6;

                break;
            case 111:
                platformCode = 2;

                break;

        }
        return platformCode;

    }
}
