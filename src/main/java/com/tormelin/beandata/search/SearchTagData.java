package com.tormelin.beandata.search;

import java.io.Serializable;

public class SearchTagData implements Serializable {
    public String author;
    public String bookName;
    public String coverUrl;
    public String hotImgUrl;
    public int index;
    public String readerNumString;
    public String trackPosition;
}
