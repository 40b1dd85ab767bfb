package com.ralmetix.fragment;

import android.app.Activity;
import android.app.Fragment;

/**
 * Told which MyCard option (a MoneyOption or a TypeOption) was chosen.
 */
public interface ChargeOptionListener {
    void onOptionSelected(Object option);

    /**
     * The listener of a fragment that the system recreated: its parent fragment, else its activity,
     * if either implements this; else null.
     */
    static ChargeOptionListener of(Fragment fragment, Activity activity) {
        if (fragment.getParentFragment() instanceof ChargeOptionListener) {
            return (ChargeOptionListener) fragment.getParentFragment();
        }
        return activity instanceof ChargeOptionListener ? (ChargeOptionListener) activity : null;
    }
}
