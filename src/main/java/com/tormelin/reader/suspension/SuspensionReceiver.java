/*
 * Passes in-app show and hide requests to the SuspensionHelper singleton. sendHide and sendShow
 * broadcast an intent with this app's package set and an integer op code, and onReceive maps 0 to
 * peekOut and other non-negative codes to restore.
 */
package com.tormelin.reader.suspension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.reader.ApplicationReader;

public class SuspensionReceiver extends BroadcastReceiver {
    /**
     * Built from the package name when the class initializes, so ApplicationReader.instance must
     * already be set by then.
     */
    public static String ACTION = ApplicationReader.instance.getPackageName() + ".suspensionreceiver";

    private static String EXTRA_OP = "do_op";
    private static int OP_SHOW = 1;
    private static int OP_HIDE = 0;

    public static void sendHide() {
        Intent intent = new Intent(ACTION);
        intent.setPackage(ApplicationReader.instance.getPackageName());
        intent.putExtra(EXTRA_OP, OP_HIDE);
        ApplicationReader.instance.sendBroadcast(intent);
    }

    public static void sendShow() {
        Intent intent = new Intent(ACTION);
        intent.setPackage(ApplicationReader.instance.getPackageName());
        intent.putExtra(EXTRA_OP, OP_SHOW);
        ApplicationReader.instance.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1 and is ignored. Any non-negative value other than OP_HIDE is
        // treated as show.
        int op = intent.getIntExtra(EXTRA_OP, -1);
        if (op < 0) {
            return;
        }

        if (op == OP_HIDE) {
            SuspensionHelper.getInstance().peekOut();
        } else {
            SuspensionHelper.getInstance().restore();
        }
    }
}
