package com.tormelin.reader.dialog;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Closes the dialogs an activity shows before it moves on.
 */
public class DialogHelper {

    /** Dismisses every dialog fragment of the activity; other activities are left alone. */
    public static void dismiss(Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isDestroyed()) {
            return;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
