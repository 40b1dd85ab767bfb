package com.tormelin.beandata.classify;

import com.tormelin.beandata.bookstore.Response141;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassifyData implements Serializable {
    public ArrayList<Response141.BookInfoViewDto> books;
    public String name;
}
