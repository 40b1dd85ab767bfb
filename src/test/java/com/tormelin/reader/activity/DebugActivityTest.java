package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;

import android.app.Activity;
import android.widget.LinearLayout;

import com.tormelin.reader.ndaction.HttpProxyNdAction;
import com.tormelin.storage.KVFactory;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import reader.changdu.com.reader.R;

/** The debug page's HTTP proxy row fires ndaction:httpproxy(enable=1), which turns the proxy on. */
public class DebugActivityTest extends AppTestCase {

    @Test
    public void proxyRowFiresItsNdaction() {
        KVFactory.getInstance().putBoolean(HttpProxyNdAction.HTTP_PROXY_STATE, false);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DebugActivity.start(from);
        DebugActivity debug = launch(DebugActivity.class, nextStarted(from));
        LinearLayout items = debug.findViewById(R.id.debug_items);
        // Row 0 is the country code; the items follow in their order, the proxy first.
        items.getChildAt(1).performClick();
        await(() -> KVFactory.getInstance().getBoolean(HttpProxyNdAction.HTTP_PROXY_STATE, false));
    }
}
