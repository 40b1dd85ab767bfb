package com.tormelin.bookread.text;

/**
 * The user's balance as the last user-info reply gave it (coins and bonus coins), for the reading
 * screen's pay panels.
 */
public class UserBalance {
    public static volatile int money;
    public static volatile int giftMoney;

    public static void update(int money, int giftMoney) {
        UserBalance.money = money;
        UserBalance.giftMoney = giftMoney;
    }
}
