package com.tormelin.content.response;

import java.io.Serializable;

public class DelAdInfo implements Serializable {
    public String delAdDetail;
    public String delAdRemark;
    public String delAdUrl;
    public boolean isShowDelAd;
}
