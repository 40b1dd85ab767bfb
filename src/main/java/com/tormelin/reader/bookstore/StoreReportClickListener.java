/*
 * Click listener whose only action is to pass the clicked view to the Sensors Data auto-track
 * helper so the analytics SDK records the click.
 */
package com.tormelin.reader.bookstore;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StoreReportClickListener implements View.OnClickListener {

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
