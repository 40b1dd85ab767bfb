package com.tormelin.bookread.text;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.content.response.ReadPageActivityInfo;

/**
 * The book's reading-page activity (an offer the server attaches to the chapter list): its text,
 * and its link run as an ndaction when the reader opens it.
 */
public class ReadPageActivityDialog {

    private final BaseActivity activity;
    private final ReadPageActivityInfo info;

    public ReadPageActivityDialog(BaseActivity activity, ReadPageActivityInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public void show() {
        if (info == null || activity.isFinishing() || activity.isDestroyed() || TextUtils.isEmpty(info.info)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(info.info)
                .setNegativeButton(R.string.cancel, null);
        if (!TextUtils.isEmpty(info.link)) {
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> NdActionExecutor.of(activity).handleUrl(info.link));
        }
        builder.show();
    }
}
