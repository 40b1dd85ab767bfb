package com.tormelin.bookread.common.menu;

import android.view.View;

/**
 * Told when an item of a reading panel's menu bar is tapped.
 */
public interface MenuCallback {
    void onMenuItemClick(View item);
}
