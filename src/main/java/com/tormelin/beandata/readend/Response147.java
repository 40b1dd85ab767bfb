package com.tormelin.beandata.readend;

import java.io.Serializable;
import java.util.ArrayList;

public class Response147 implements Serializable {
    public ArrayList<Object> bookList;
    public String skip;

    public static class EndChapterBookListViewDto implements Serializable {
    }
}
