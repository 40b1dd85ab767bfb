/*
 * Plain holder for a link's type, url, parameter, flag, timestamp and extras.
 */
package com.tormelin.analytics;

import android.os.Bundle;

public class AppLinkData {
    public int linkType;
    public String linkUrl;
    public String linkParam;
    public int linkFlag;
    public long timestamp;
    public Bundle extras;

}
