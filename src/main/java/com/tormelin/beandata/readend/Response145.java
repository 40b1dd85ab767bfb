package com.tormelin.beandata.readend;

import java.io.Serializable;

public class Response145 implements Serializable {
    public String bookRemark;
    public String shareLink;

    public static class EndChapterBookInfoDto implements Serializable {
        public String title;
    }
}
