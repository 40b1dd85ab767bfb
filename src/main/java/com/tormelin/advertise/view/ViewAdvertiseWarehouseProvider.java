/*
 * Gives access to a ViewAdvertiseWareHouse through whoever implements it.
 */
package com.tormelin.advertise.view;

public interface ViewAdvertiseWarehouseProvider {

    ViewAdvertiseWareHouse getWarehouse();
}
