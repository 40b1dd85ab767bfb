package com.tormelin.recharge;

/**
 * The screen that hosts a recharge area with discounts (the reading screen); the coin bundle
 * adapter keeps it for its holders.
 */
public interface RechargeDiscountHelper {
}
