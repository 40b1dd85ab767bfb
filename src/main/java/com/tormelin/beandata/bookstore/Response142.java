package com.tormelin.beandata.bookstore;

public class Response142 extends Response141.BookListViewDto {
}
