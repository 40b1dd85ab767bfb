package com.tormelin.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.desk.ChangduDeskConst;

/**
 * Entry of the app from outside (home-screen widget and shortcuts, the sign-in notification): hands
 * the link it carries (nd_action or changdu_uri) to the main screen, which runs it, and closes.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("nd_action");
        if (TextUtils.isEmpty(link)) {
            link = getIntent().getStringExtra(ChangduDeskConst.URI_KEY);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(link)) {
            intent.putExtra(MainActivity.EXTRA_PROXY, "true");
            intent.putExtra(MainActivity.EXTRA_PROXY_PARAMS, link);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean useCheckNet() {
        return false;
    }
}
