package com.tormelin.commonlib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tormelin.commonlib.R;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import androidx.fragment.app.DialogFragment;

import com.tormelin.frame.dialogfragment.DialogFragmentHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The confirm dialog shows its texts, reports the button tapped, then closes. */
public class DialogUtilTest extends AppTestCase {

    private final List<String> clicks = new ArrayList<>();

    private DialogUtil showDialog() {
        MainActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        DialogUtil dialog = new DialogUtil(activity, "Title", "Leave the book?", "Stay", "Leave", true);
        dialog.setClickListener(new DialogUtil.ClickListenerInterface() {
            @Override
            public void onButton1Click() {
                clicks.add("cancel");
            }

            @Override
            public void onButton2Click(boolean showTipChecked) {
                clicks.add("confirm:" + showTipChecked);
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmReportsTheTipAndCloses() {
        DialogUtil dialog = showDialog();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Leave the book?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("Leave", ((TextView) dialog.findViewById(R.id.button2)).getText().toString());

        dialog.findViewById(R.id.button2).performClick();

        assertEquals("confirm:true", clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void untickedOrHiddenTipIsReportedAsUnchecked() {
        DialogUtil dialog = showDialog();
        dialog.findViewById(R.id.show_tip).performClick();
        dialog.findViewById(R.id.button2).performClick();

        DialogUtil second = showDialog();
        second.hideTip();
        assertTrue(second.isShowing());
        second.findViewById(R.id.button1).performClick();
        DialogUtil third = showDialog();
        third.hideTip();
        third.findViewById(R.id.button2).performClick();

        assertEquals("[confirm:false, cancel, confirm:false]", clicks.toString());
    }

    @Test
    public void plainConfirmDialogReportsNoTick() {
        MainActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ConfirmDialog dialog = new ConfirmDialog(activity, "Remove the book?", "No", "Yes", false);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                clicks.add("cancel");
            }

            @Override
            public void onConfirm(boolean checked) {
                clicks.add("confirm:" + checked);
            }
        });
        dialog.prepare();
        dialog.show();
        dialog.findViewById(R.id.button2).performClick();
        assertEquals("[confirm:false]", clicks.toString());
    }

    @Test
    public void dialogFragmentShowsOncePerTagEvenAfterStateSave() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = org.robolectric.Robolectric
                .buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        MainActivity activity = controller.get();
        assertNotNull(DialogFragmentHelper.showDialog(activity, a -> new DialogFragment(), "one"));
        idle();
        assertNull(DialogFragmentHelper.showDialog(activity, a -> new DialogFragment(), "one"));
    }
}
