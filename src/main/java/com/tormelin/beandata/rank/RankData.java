package com.tormelin.beandata.rank;

import com.tormelin.beandata.basedata.BookData;

import java.io.Serializable;
import java.util.List;

public class RankData implements Serializable {
    public String channel;
    public String href;
    public int id;
    public List<BookData> itemList;
    public String moreId;
    public int moreType;
    public String name;
    public int pageIndex;
    public String rankExplain;
    public String rankText;
}
