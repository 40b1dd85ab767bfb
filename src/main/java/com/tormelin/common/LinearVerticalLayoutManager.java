package com.tormelin.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical linear layout manager.
 */
public class LinearVerticalLayoutManager extends LinearLayoutManager {

    public LinearVerticalLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }
}
