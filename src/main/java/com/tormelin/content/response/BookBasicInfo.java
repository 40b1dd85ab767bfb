package com.tormelin.content.response;

import com.tormelin.beandata.book.BuyOutPriceInfo;
import com.tormelin.beandata.book.MarketInfo;
import com.tormelin.beandata.book.TeamAddMore;

import java.io.Serializable;

public class BookBasicInfo implements Serializable {
    public String authorName;
    public String bookId;
    public String bookName;
    public BuyOutPriceInfo buyOutPriceInfo;
    public int chapterNum;
    public String imgUrl;
    public String introduce;
    public MarketInfo marketInfo;
    public boolean onShelf;
    public TeamAddMore teamAddMore;
}
