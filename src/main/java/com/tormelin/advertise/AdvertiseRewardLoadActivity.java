/*
 * start launches this activity in a new task at most once, since the started flag is never cleared
 * here. onCreate stores the new activity in RewardAdvertiseWareHouse only if no activity is held
 * there, and then finishes immediately.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class AdvertiseRewardLoadActivity extends AppCompatActivity {

    public static void start(Context context) {
        if (started) {
            return;
        }
        Intent intent = new Intent(context, AdvertiseRewardLoadActivity.class);
        // NEW_TASK lets start be called with a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        started = true;
    }

    private static boolean started=false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RewardAdvertiseWareHouse.getInstance().activity == null) {
            RewardAdvertiseWareHouse.getInstance().activity = this;
        }

        finish();
    }
}
