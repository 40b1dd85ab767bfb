package com.tormelin.reader.net.response;

import java.io.Serializable;

public class SendMessageResponse implements Serializable {

    public static class MsgInfo implements Serializable {
        public String act;
        public String head;
        public String isvip;
        public String msg;
        public int msgid;
        public String nick;
        public String ts;
        public String ts2;
        public int type;
        public int uid;
    }
}
