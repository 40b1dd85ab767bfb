package com.tormelin.advertise;

/**
 * The ad or attribution SDK a result comes from (passed between processes by ordinal).
 */
public enum AdSdkType {
    NONE, SELF, CHANGDU, ADMOB, MAX, TOP_ON, FACEBOOK, GOOGLE, HUAWEI, BAIDU, TENCENT, TOUTIAO,
    IFLY, TUIA, SENSETIME, CLIPBOARD, ADJUST, APPSFLYER, KOCHAVA
}
