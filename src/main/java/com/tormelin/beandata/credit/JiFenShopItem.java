package com.tormelin.beandata.credit;

import java.io.Serializable;

public class JiFenShopItem implements Serializable {
    public String description;
    public int id;
    public String imgUrl;
    public boolean isVirtual;
    public String name;
    public int needJiFen;

    /**
     * A virtual item needs no delivery address.
     */
    public boolean isVirtual() {
        return isVirtual;
    }
}
