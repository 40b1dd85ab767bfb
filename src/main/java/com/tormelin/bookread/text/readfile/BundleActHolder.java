package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.readfile.recharge.CoinBundleHolder;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;

/** A bundle card of style 9 or of an activity (hasAct: the activity layout). */
public class BundleActHolder extends CoinBundleHolder {
    private final boolean hasAct;

    public BundleActHolder(CountdownView.CountdownListener<CustomCountDowView> listener, boolean hasAct) {
        super(listener, true);
        this.hasAct = hasAct;
    }

}
