// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the user a payment is for.
package com.ralmetix.app;

public class PayUserHolder {
    private static final PayUserHolder INSTANCE = new PayUserHolder();
    public final UserParam userParam = new UserParam();

    public static PayUserHolder getInstance() {
        return INSTANCE;
    }

    public static class UserParam {
        public long userId;
        public String account = "";
        public String nickName = "";
        public int money;
        public int giftMoney;
    }
}
