package com.tormelin.beandata.basedata;

import com.tormelin.beandata.bookstore.Response141;
import java.io.Serializable;

public class BookData implements Serializable {
    public String Author;
    public int BookId;
    public String Cover;
    public String Img;
    public String Introduction;
    public String Name;
    public String Title;
    public String Url;
    public int cardType;
    public String category;
    public Response141.CornerMarkDto cornerMark;
    public String href;
    public String introduce;
    public String readNumText;
    public String score;
    public String scoreNumber;
    public String trackPosition;
}
