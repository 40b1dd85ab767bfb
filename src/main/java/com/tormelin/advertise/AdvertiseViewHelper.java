package com.tormelin.advertise;

import android.view.ViewGroup;

/**
 * Helpers for the containers ad views are put in.
 */
public class AdvertiseViewHelper {

    /**
     * Empties the container so the new ad view is its only child.
     */
    public static void prepareContainer(ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
