/*
 * Plain data holder for one chapter ad: type, code, position, link and read-mode response.
 */
package com.tormelin.bookread.text.advertise;

import com.tormelin.beandata.response.Response_20002_AdReadMode;

/**
 * 阅读页章节广告信息
 */
public class ChapterAdvertiseInfo {
    public int adType;
    public String adCode;

    public int adPosition;
    public String adLink;
    public Response_20002_AdReadMode readMode;
}
