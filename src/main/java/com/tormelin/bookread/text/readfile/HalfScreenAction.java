/*
 * Plain data holder: batch-buy info, an action type, URL, text, and dialog and auto-close flags.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.BookService;

public class HalfScreenAction {

    public BookService.BatchBuyInfo batchBuyInfo;

    public int actionType;

    public String url;

    public String text;

    public boolean showDialog;

    public boolean autoClose;
}
