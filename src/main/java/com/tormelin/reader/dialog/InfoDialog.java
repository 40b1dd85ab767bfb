package com.tormelin.reader.dialog;

import android.app.Dialog;
import android.content.Context;

/** A plain information dialog (the mine tab keeps one). */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context) {
        super(context);
    }
}
