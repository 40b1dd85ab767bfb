package com.ralmetix.widget;

import com.ralmetix.app.ChargeItemWrapper;

/**
 * The screen that holds the coin items the recharge grid shows.
 */
public interface ChargeListView {
    ChargeItemWrapper getWrapper(int position);

    Object getItem(int position);

    int getItemCount();
}
