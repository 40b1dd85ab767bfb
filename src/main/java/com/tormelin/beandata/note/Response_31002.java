package com.tormelin.beandata.note;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_31002 implements Serializable {
    public List<Response_31002.Response_31002_Item> items;

    public static class Response_31002_Item implements Serializable {
        public int HasSecret;
        public int commentCount;
        public List<Response_31002.PCommentEntity> commentData;
        public int pIndex;
    }

    public static class PCommentEntity implements Serializable {
        public ArrayList<Response_31002.SingleStringList> IconList;
        public int IsSecret;
        public int IsVip;
        public String content;
        public String dateTimeStr;
        public int hasUpVote;
        public String headFrameUrl;
        public String headImgUrl;
        public String nick;
        public int pCommentId;
        public String upCount;
    }

    public static class SingleStringList implements Serializable {
        public String IconUrl;
    }
}
