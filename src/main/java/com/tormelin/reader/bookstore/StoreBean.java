/*
 * Holds one row of the bookstore list: the book list it belongs to and, optionally, one book from
 * it with that book's position. It can also carry an explicit client type, whose flag records that
 * the type was assigned. getViewType passes the whole bean to StoreViewType.resolveViewType to
 * pick the row's layout. The public view field holds whatever View a caller attaches.
 */
package com.tormelin.reader.bookstore;

import android.view.View;

import com.tormelin.beandata.bookstore.Response141;

public class StoreBean {
    private Response141.BookListViewDto bookList;
    private int indexInGroup;
    private int indexOnPage = 0;
    private Response141.BookInfoViewDto bookInfo;
    public View view;
    private boolean refreshBtn;

    /**
     * Makes a shallow copy: the copy shares the bookList and bookInfo objects, and its view field
     * is left null.
     */
    public StoreBean copy() {
        StoreBean storeBean = new StoreBean();
        storeBean.setBookList(getBookList());
        storeBean.setBookInfo(getBookInfo());
        storeBean.setRefreshBtn(refreshBtn);
        storeBean.setIndexInGroup(indexInGroup);
        // setClientType forces the flag to true, so the next line restores the source's flag; a
        // copy of a bean that has no explicit type still reports isClientTypeSet false.
        storeBean.setClientType(clientType);
        storeBean.setClientTypeSet(clientTypeSet);
        storeBean.setIndexOnPage(indexOnPage);
        return storeBean;
    }

    /**
     * Any value, including 0, marks the type as set.
     */
    public void setClientType(int clientType) {
        this.clientTypeSet = true;
        this.clientType = clientType;
    }

    public StoreBean(int clientType) {
        this.clientTypeSet = true;
        this.clientType = clientType;
    }

    /**
     * Leaves clientType 0 and clientTypeSet false, so resolveViewType sees a bean with no explicit
     * type.
     */
    public StoreBean() {

    }

    private int clientType;
    private boolean clientTypeSet;

    public Response141.BookInfoViewDto getBookInfo() {
        return bookInfo;
    }

    public int getClientType() {
        return clientType;
    }

    public Response141.BookListViewDto getBookList() {
        return bookList;
    }

    public int getIndexInGroup() {
        return indexInGroup;
    }

    public int getIndexOnPage() {
        return indexOnPage;
    }

    public int getViewType() {
        return StoreViewType.resolveViewType(this);
    }

    public boolean isRefreshBtn() {
        return refreshBtn;
    }

    public boolean isClientTypeSet() {
        return clientTypeSet;
    }

    public void setBookInfo(Response141.BookInfoViewDto bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setBookList(Response141.BookListViewDto bookList) {
        this.bookList = bookList;
    }

    public void setIndexInGroup(int indexInGroup) {
        this.indexInGroup = indexInGroup;
    }

    public void setIndexOnPage(int indexOnPage) {
        this.indexOnPage = indexOnPage;
    }

    public void setClientTypeSet(boolean clientTypeSet) {
        this.clientTypeSet = clientTypeSet;
    }

    public void setRefreshBtn(boolean refreshBtn) {
        this.refreshBtn = refreshBtn;
    }
}
