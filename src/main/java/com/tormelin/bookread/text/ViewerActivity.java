package com.tormelin.bookread.text;

import com.tormelin.commonlib.common.BaseActivity;

/**
 * Base of the reading screen.
 */
public abstract class ViewerActivity extends BaseActivity {

    /** When a reading screen was last resumed (System.currentTimeMillis). */
    public static long lastResumeTime;
}
