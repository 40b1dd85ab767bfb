package com.tormelin.content.response;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiBuyResponse implements Serializable {
    public ArrayList<MultiBuyResponse.MultiBuyItem> items;

    public static class MultiBuyItem implements Serializable {
        public String downloadUrl;
        public String itemId;
        public String name;
    }
}
