/*
 * Host contract for launching activities and toggling a wait indicator, whether the host is an
 * activity or a fragment.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Intent;

/**
 *
 * Activity 或Frament 启动方法
 */
public interface ActFraIntface {


    void showWait();

    void hideWait();

    Activity getActivity();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

}
