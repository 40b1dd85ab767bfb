package com.tormelin.beandata.note;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_31003 implements Serializable {
    public ArrayList<Response_31002.PCommentEntity> commentData;
}
