package com.tormelin.welfare.data;

import java.io.Serializable;

/** A book of the read-book task panel; startReadingHref opens it. */
public class BookInfoViewDto implements Serializable {
    public String bookName;
    public String imgUrl;
    public String startReadingHref;
}
