package com.tormelin.beandata.credit;

import java.io.Serializable;

public class JiFenShopItem implements Serializable {
    public String description;
    public int id;
    public String imgUrl;
    public String name;
    public boolean needJiFen;
    public int type;

/**
 * Virtual items (type 1) need no delivery address.
 */
public boolean isVirtual() {
    return type == 1;
}
}
