package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormelin.commonlib.common.BaseViewModelActivity;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActivityMainBinding;

/**
 * The main screen: the bottom tabs (shelf, store, welfare, mine) over one fragment container.
 */
public class MainActivity extends BaseViewModelActivity<ActivityMainBinding> {

    /** With "true", the main screen runs the ndaction link in EXTRA_PROXY_PARAMS when it opens. */
    public static final String EXTRA_PROXY = "proxy";
    public static final String EXTRA_PROXY_PARAMS = "proxy_params";

    /** Brings the main screen to the front, over any screens opened from it. */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
    }

    /** The page title, read by the analytics page info when no page tracker is shown. */
    public void updateTitle(String title) {
        setTitle(title);
    }

    /** The tab a tap on the main screen came from, the "source" of track positions; 0: no tab. */
    public int getTrackSource() {
        return 0;
    }

    /** The main screen is in front of the user. */
    public boolean isForeground() {
        return isResume();
    }
}
