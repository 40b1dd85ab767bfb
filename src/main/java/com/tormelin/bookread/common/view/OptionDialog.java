package com.tormelin.bookread.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The reader's option dialog: a title, a content view and up to two buttons, built with
 * {@link OptionDialogBuilder} (the listening prompt of the reading screen uses it).
 */
public final class OptionDialog {

    private OptionDialog() {
    }

    /** Collects the parts, then {@link #create()} makes the dialog (not shown yet). */
    public static class OptionDialogBuilder {
        private final AlertDialog.Builder builder;

        public OptionDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public OptionDialogBuilder setTitle(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public OptionDialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public OptionDialogBuilder setContentView(View view) {
            builder.setView(view);
            return this;
        }

        public OptionDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        public OptionDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textRes, listener);
            return this;
        }

        public OptionDialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
