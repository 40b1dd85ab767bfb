package com.tormelin.beandata.credit;

import java.io.Serializable;

public class JiFenShopItem implements Serializable {
    public String description;
    public int id;
    public String imgUrl;
    public String name;
    public boolean needJiFen;
}
