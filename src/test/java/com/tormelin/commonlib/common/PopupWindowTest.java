package com.tormelin.commonlib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A centred popup dims its activity while it shows and takes the dim with it; an arrow tip shows its text without dimming. */
public class PopupWindowTest extends AppTestCase {

    private MainActivity host() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static int dim(MainActivity activity) {
        Drawable foreground = ((FrameLayout) activity.getWindow().getDecorView()).getForeground();
        return foreground == null ? 0 : foreground.getAlpha();
    }

    @Test
    public void centredMessageDimsWhileShownAndItsCloseButtonUndims() {
        MainActivity activity = host();
        CommonMessagePopupWindow popup = new CommonMessagePopupWindow(activity, "Note", "Chapters unlock daily.");
        popup.show();
        idle();
        assertTrue(popup.isShowing());
        assertEquals(128, dim(activity));

        popup.getViewHolder().closeView.performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(0, dim(activity));
    }

    @Test
    public void arrowTipShowsItsTextWithoutDimming() {
        MainActivity activity = host();
        View anchor = activity.findViewById(android.R.id.content);
        ArrowMessagePopupWindow tip = new ArrowMessagePopupWindow(activity, "Tap to unlock");
        tip.showAuto(anchor, 0, 0);
        idle();
        assertTrue(tip.isShowing());
        assertEquals("Tap to unlock", tip.getViewHolder().messageView.getText().toString());
        assertEquals(0, dim(activity));
        tip.dismiss();
    }
}
