package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.ArrayList;

public class BookshelfModule implements Serializable {
    public ArrayList<BookShelfData> BookSelves;
    public ArrayList<BookShelfData> Tops;
}
