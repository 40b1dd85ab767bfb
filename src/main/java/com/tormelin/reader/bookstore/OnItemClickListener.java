/*
 * Callback for a clicked item, handed the view, its data object and position.
 */
package com.tormelin.reader.bookstore;

import android.view.View;

public interface OnItemClickListener {

    // 点击item
    void onItemClick(View v, Object paramObject, int position);
}
