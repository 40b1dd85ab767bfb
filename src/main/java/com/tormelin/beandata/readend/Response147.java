package com.tormelin.beandata.readend;

import com.tormelin.beandata.bookstore.Response141;
import java.io.Serializable;
import java.util.ArrayList;

public class Response147 implements Serializable {
    public ArrayList<Response147.EndChapterBookListViewDto> bookList;
    public String skip;
    public int skipBooks;

    public static class EndChapterBookListViewDto extends Response141.BookListViewDto {
    }
}
