/*
 * A loaded ad that is shown by placing it into a parent ViewGroup.
 */
package com.tormelin.advertise;

import android.os.Bundle;
import android.view.ViewGroup;

public abstract class AdvertiseViewResult extends AdvertiseResult {
    public abstract void showInView(ViewGroup parent, Bundle bundle, NormalAdvertiseListener<AdvertiseViewResult> listener);
}
