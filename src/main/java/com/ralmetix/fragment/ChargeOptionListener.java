package com.ralmetix.fragment;

/**
 * Told which MyCard option (a MoneyOption or a TypeOption) was chosen.
 */
public interface ChargeOptionListener {
    void onOptionSelected(Object option);
}
