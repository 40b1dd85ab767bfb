package com.tormelin.beandata.rank;

import java.io.Serializable;

public class RankData implements Serializable {
    public String channel;
    public String href;
    public int id;
    public String itemList;
    public int moreId;
    public int moreType;
    public String name;
    public int pageIndex;
    public String rankExplain;
    public String rankText;
}
