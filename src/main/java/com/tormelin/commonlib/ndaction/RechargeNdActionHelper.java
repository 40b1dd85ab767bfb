/*
 * Routes recharge requests from the action layer to one implementation registered through
 * setRecharge and returns that implementation's string result.
 */
package com.tormelin.commonlib.ndaction;

public class RechargeNdActionHelper {

    /**
     * This field is static, so one handler serves the whole process; a later setRecharge replaces
     * it, and passing null turns recharge off.
     */
    private static Recharge rechargeHandler;

    public interface Recharge{
        String doRecharge(int code, int id, int money, String shopItemId, String itemId, String couponId, String paySource, String customData);
    }

    public static String recharge(int code, int id, int money, String shopItemId, String itemId, String couponId, String paySource, String customData){
        if(rechargeHandler != null){
            return rechargeHandler.doRecharge(code, id, money, shopItemId, itemId, couponId, paySource, customData);
        }
        // With no handler registered, the result is an empty string.
        return "";
    }

    public static String rechargeWithoutCoupon(int code, int id, int money, String shopItemId, String itemId, String paySource, String customData){
        return recharge(code, id, money, shopItemId, itemId, "", paySource, customData);
    }

    private RechargeNdActionHelper(){

    }

    public static void setRecharge(Recharge recharge) {
        rechargeHandler = recharge;
    }
}
