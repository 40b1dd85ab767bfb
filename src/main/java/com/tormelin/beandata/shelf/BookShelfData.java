package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class BookShelfData implements Serializable {
    public String Author;
    public String BookId;
    public String Cover;
    public String Name;
    public boolean isAddType;
}
