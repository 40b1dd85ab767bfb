package com.tormelin.reader.net.response;

import java.io.Serializable;

public class SendMessageResponse implements Serializable {

    public static class MsgInfo implements Serializable {
        public String act;
        public String head;
        public int isvip;
        public String msg;
        public int msgid;
        public String nick;
        public String ts;
        public long ts2;
        public int type;
        public int uid;
    }
}
