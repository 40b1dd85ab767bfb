package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class ShelfDataWrapper implements Serializable {
    public BookShelfData bookShelfData;
    public int clientType;
}
