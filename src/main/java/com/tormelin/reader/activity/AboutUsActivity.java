package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.reader.webview.WebViewHelper;

import reader.changdu.com.reader.R;

/** About the app: its name and version, with the user agreement and the privacy policy. */
public class AboutUsActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us_layout);
        ((NavigationBar) findViewById(R.id.navigationBar)).setTitle(ResourceExtractor.getString2(R.string.about_us));
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + " " + SystemConst.appVersion);
        findViewById(R.id.user_agreement).setOnClickListener(v -> WebViewHelper.openUrl(this, SystemConst.userProtocolUrl));
        findViewById(R.id.privacy).setOnClickListener(v -> WebViewHelper.openUrl(this, ResourceExtractor.getString2(R.string.privacy_url)));
    }
}
