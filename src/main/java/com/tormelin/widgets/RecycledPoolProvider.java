package com.tormelin.widgets;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A host (activity) that shares one view pool among the lists that use the same adapter class.
 */
public interface RecycledPoolProvider {

    RecyclerView.RecycledViewPool getRecycledViewPool(Class<? extends RecyclerView.Adapter<?>> adapterClass);
}
