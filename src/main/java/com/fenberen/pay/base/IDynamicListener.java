package com.fenberen.pay.base;

/**
 * Told when a pay channel has fetched and parsed its dynamic key.
 */
public interface IDynamicListener {
    void onSuccess();
}
