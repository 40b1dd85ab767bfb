package com.tormelin.beandata.shelf;

import com.tormelin.beandata.base.CacheTimeData;

import java.io.Serializable;
import java.util.ArrayList;

/** The shelf (1101); it is read from its cache file for nextUpdateTimeSpan seconds. */
public class BookshelfModule extends CacheTimeData implements Serializable {
    public ArrayList<BookShelfData> BookSelves;
    public ArrayList<BookShelfData> Tops;
}
