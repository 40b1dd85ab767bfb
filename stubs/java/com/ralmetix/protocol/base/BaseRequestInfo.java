// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): a request of its pay protocol.
package com.ralmetix.protocol.base;

import java.io.Serializable;

public class BaseRequestInfo {
    public int actionId;
    public Header header = new Header();
    public RequestContent requestContent;

    public static class Header implements Serializable {
        public int actionId;
    }

    public static class RequestContent implements Serializable {
        public int PayType;
        public int PayId;
        public String UserID = "";
        public String UserName = "";
        public String CardNumber = "";
        public String CardPassword = "";
        public String PhoneNumber = "";
        public String BankCode = "";
    }
}
