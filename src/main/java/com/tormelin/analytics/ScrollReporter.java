package com.tormelin.analytics;

import android.view.View;

import java.util.ArrayList;

/** Exposure of a scrolling element, reported when its scroll comes to rest on screen. */
public class ScrollReporter {

    public static void reportScrollState(View scrollingView, EventParams params) {
        if (scrollingView == null || params == null || !scrollingView.isShown()) {
            return;
        }
        ArrayList<String> content = new ArrayList<>();
        content.add(params.name);
        AnalyticsSa.reportExposure(params.positionId, content);
    }
}
