package com.tormelin.advertise;

/**
 * Receives a style change, either STYLE_ONE or STYLE_TWO.
 */
public interface AdStyleable {

    int STYLE_ONE = 1;
    int STYLE_TWO = 2;

    void onStyleChange(int style);

}
