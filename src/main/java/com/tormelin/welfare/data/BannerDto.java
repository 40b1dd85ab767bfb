package com.tormelin.welfare.data;

import java.io.Serializable;

/** A banner of the welfare center: its image, the link it opens and its tracking data. */
public class BannerDto implements Serializable {
    public String img;
    public String href;
    public String sensorsData;
}
