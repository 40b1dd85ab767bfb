package com.tormelin.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.analytics.saanalytics.SaAnalyticsImpl;
import com.tormelin.commonlib.R;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Events reach the analytics stand-in; a tagged view on screen reports one exposure. */
public class AnalyticsExposureTest extends AppTestCase {

    @Before
    public void clearEvents() {
        SaAnalyticsImpl.clear();
    }

    private static List<SaAnalyticsImpl.Event> named(String name) {
        List<SaAnalyticsImpl.Event> out = new ArrayList<>();
        for (SaAnalyticsImpl.Event event : SaAnalyticsImpl.events()) {
            if (event.name.equals(name)) {
                out.add(event);
            }
        }
        return out;
    }

    private static List<SaAnalyticsImpl.Event> boxExposures() {
        List<SaAnalyticsImpl.Event> out = new ArrayList<>();
        for (SaAnalyticsImpl.Event event : named("Exposure")) {
            if (event.properties.optString("track_position").matches("\\{\"position\":2[12]}")) {
                out.add(event);
            }
        }
        return out;
    }

    @Test
    public void appStartAndEventsReachTheStandIn() {
        assertTrue(AnalyticsSa.initialized);
        assertFalse(SaAnalyticsImpl.properties().isEmpty());

        AnalyticsSa.trackClick("{\"position\":11}");
        AnalyticsSa.reportBizEvent("ChapterParseError", "msg", "content", "", "", null);

        assertEquals("{\"position\":11}", named("Click").get(0).properties.optString("track_position"));
        assertEquals("ChapterParseError", named("AppClientBiz").get(0).properties.optString("biz_type"));
    }

    @Test
    public void onlyTheVisibleTaggedViewIsReported() throws InterruptedException {
        Activity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        FrameLayout box = new FrameLayout(activity);
        TextView shown = new TextView(activity);
        shown.setText("shown");
        shown.setTag(R.id.style_click_track_position, "{\"position\":21}");
        TextView hidden = new TextView(activity);
        hidden.setTag(R.id.style_click_track_position, "{\"position\":22}");
        hidden.setVisibility(View.GONE);
        box.addView(shown, new FrameLayout.LayoutParams(200, 100));
        box.addView(hidden, new FrameLayout.LayoutParams(200, 100));
        activity.addContentView(box, new ViewGroup.LayoutParams(400, 400));
        idle();

        ExposeHelper.postExpose(box, null);
        for (int i = 0; i < 100 && boxExposures().isEmpty(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        Thread.sleep(100);
        // (the main screen reports exposures of its own too, such as its update check's)
        List<SaAnalyticsImpl.Event> exposures = boxExposures();
        assertEquals(1, exposures.size());
        assertEquals("{\"position\":21}", exposures.get(0).properties.optString("track_position"));
    }
}
