package com.tormelin.beandata.basedata;

import java.io.Serializable;
import java.util.ArrayList;

public class CardData implements Serializable {
    public ArrayList<BookData> Data;
    public String MoreText;
    public String Title;
    public String moreUrl;
}
