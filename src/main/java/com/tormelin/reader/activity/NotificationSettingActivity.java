package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.reader.utils.ReaderUtils;

import reader.changdu.com.reader.R;

/** Whether the app may notify; the switch opens the system page where that is set. */
public class NotificationSettingActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationSettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification_setting_layout);
        ((NavigationBar) findViewById(R.id.navigationBar)).setTitle(ResourceExtractor.getString2(R.string.notification_setting));
        findViewById(R.id.notification).setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.notify_state)).setText(ReaderUtils.isNotifyOff() ? R.string.notification_off : R.string.notification_on);
    }
}
