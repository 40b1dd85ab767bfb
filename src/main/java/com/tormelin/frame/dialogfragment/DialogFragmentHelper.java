package com.tormelin.frame.dialogfragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows dialog fragments safely: nothing happens when the activity is gone or finishing, or a
 * dialog with the same tag is already showing; after the state was saved the dialog is still
 * added (state loss allowed) instead of throwing.
 */
public final class DialogFragmentHelper {

    private DialogFragmentHelper() {
    }

    /** Builds the dialog for the activity; null shows nothing. */
    public interface DialogFragmentCreator {
        @Nullable
        DialogFragment create(@Nullable FragmentActivity activity);
    }

    /** Configures an already built dialog (view holder, listeners) right before it is shown. */
    public interface DialogFragmentUpdater<T extends DialogFragment> {
        void update(@NonNull FragmentActivity activity, @NonNull T dialogFragment);
    }

    /** @return the dialog shown, or null when nothing was */
    @Nullable
    public static DialogFragment showDialog(FragmentActivity activity, DialogFragmentCreator creator, String tag) {
        if (!canShow(activity, tag) || creator == null) {
            return null;
        }
        DialogFragment dialog = creator.create(activity);
        return add(activity, dialog, tag) ? dialog : null;
    }

    @Nullable
    public static <T extends DialogFragment> T showDialog(FragmentActivity activity, T dialog,
                                                          DialogFragmentUpdater<T> updater, String tag) {
        if (!canShow(activity, tag) || dialog == null) {
            return null;
        }
        if (updater != null) {
            updater.update(activity, dialog);
        }
        return add(activity, dialog, tag) ? dialog : null;
    }

    private static boolean canShow(FragmentActivity activity, String tag) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        return !manager.isDestroyed() && (tag == null || manager.findFragmentByTag(tag) == null);
    }

    private static boolean add(FragmentActivity activity, DialogFragment dialog, String tag) {
        if (dialog == null || dialog.isAdded()) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        return true;
    }
}
