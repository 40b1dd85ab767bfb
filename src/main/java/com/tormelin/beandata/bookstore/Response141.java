package com.tormelin.beandata.bookstore;

import java.io.Serializable;
import java.util.ArrayList;

public class Response141 implements Serializable {
    public ArrayList<Response141.BookListViewDto> bookList;
    public String skip;
    public int skipBooks;

    public static class BookListViewDto implements Serializable {
        public ArrayList<Response141.BookInfoViewDto> books;
        public Response141.BookListHeaderInfoDto header;
        public String skip;
    }

    public static class BookInfoViewDto implements Serializable {
        public int bookId;
        public boolean hasHistory;
        public boolean isInShelf;
        public String readNum;
    }

    public static class BookListHeaderInfoDto implements Serializable {
        public long appCountDownEndTime;
        public String buttonHref;
        public String buttonIcon;
        public String buttonText;
        public int countDown;
        public int id;
        public String style;
        public String title;
        public String trackPosition;
    }

    public static class CornerMarkDto implements Serializable {
    }
}
