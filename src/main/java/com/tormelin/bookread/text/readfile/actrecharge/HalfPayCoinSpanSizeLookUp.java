package com.tormelin.bookread.text.readfile.actrecharge;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;

/** Bundle grid of a pay panel: special rows (titles, subscriptions, zones) take the whole row. */
public class HalfPayCoinSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {
    private final PayCoinBundleAdapter adapter;
    private final GridLayoutManager layoutManager;

    public HalfPayCoinSpanSizeLookUp(PayCoinBundleAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isSpecialItem(adapter.getItem(position)) ? layoutManager.getSpanCount() : 1;
    }
}
