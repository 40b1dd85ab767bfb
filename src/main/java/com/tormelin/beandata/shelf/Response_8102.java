package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_8102 implements Serializable {
    public ArrayList<ReadingHistoryItem> readingHistorys;
}
