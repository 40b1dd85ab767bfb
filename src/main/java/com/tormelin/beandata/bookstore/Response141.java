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
        public String authorName;
        public int bookId;
        public String bookName;
        public boolean hasHistory;
        public String href;
        public String imgUrl;
        public String introduce;
        public boolean isInShelf;
        public String readNum;
        public String trackPosition;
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
        public String bgColor;
        public String text;
    }
}
